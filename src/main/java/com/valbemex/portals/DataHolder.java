/*
 * Immutable pairing of a destination location and a portal name that createPortal stores per
 * player in PortalsListener's map.
 */
package com.valbemex.portals;

import org.bukkit.Location;

public class DataHolder {
	
	private final String name;
	private final Location dest;
	
	public DataHolder(Location dest, String name){
		this.dest = dest;
		this.name = name;
	}
	
	
	public Location getDest() {
		return dest;
	}
	public String getName() {
		return name;
	}
	
	@Override
	public String toString(){
		return dest.toString() + " -- " + name;
	}
	
}
