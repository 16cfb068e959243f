// Stands in for the Bukkit API: a block, whose type its world keeps.
package org.bukkit.block;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z){
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType(){
		Material type = world.blocks.get(Arrays.asList(x, y, z));
		return type == null ? Material.AIR : type;
	}

	public void setType(Material type){
		world.blocks.put(Arrays.asList(x, y, z), type);
	}

	/**
	 * Counts only water, unlike Bukkit, where lava is liquid too.
	 */
	public boolean isLiquid(){
		return getType() == Material.WATER || getType() == Material.STATIONARY_WATER;
	}

	public BlockState getState(){
		return new BlockState(getLocation(), getType());
	}

	public Location getLocation(){
		return new Location(world, x, y, z);
	}
}
