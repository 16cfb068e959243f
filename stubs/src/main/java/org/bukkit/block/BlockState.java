// Stands in for the Bukkit API: what a block was when its state was taken.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class BlockState {

	private final Location location;
	private final Material type;

	public BlockState(Location location, Material type){
		this.location = location;
		this.type = type;
	}

	public Location getLocation(){ return location; }
	public Material getType(){ return type; }
}
