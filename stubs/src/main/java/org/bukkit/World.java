// Stands in for the Bukkit API: a world keeps its name and the Material of each block set in it.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class World {

	/** The Material of each block set in this world, by its x, y and z; AIR elsewhere. */
	public final Map<List<Integer>, Material> blocks = new HashMap<List<Integer>, Material>();
	private final String name;

	public World(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}
}
