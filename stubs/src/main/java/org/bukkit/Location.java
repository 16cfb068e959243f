// Stands in for the Bukkit API: a location in a world; it does not change once made.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {

	private final World world;
	private final double x, y, z;
	private final float yaw, pitch;

	public Location(World world, double x, double y, double z){
		this(world, x, y, z, 0, 0);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch){
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld(){ return world; }
	public double getX(){ return x; }
	public double getY(){ return y; }
	public double getZ(){ return z; }
	public float getYaw(){ return yaw; }
	public float getPitch(){ return pitch; }
	public int getBlockX(){ return (int) Math.floor(x); }
	public int getBlockY(){ return (int) Math.floor(y); }
	public int getBlockZ(){ return (int) Math.floor(z); }

	/**
	 * Ignores the worlds, unlike Bukkit, which throws IllegalArgumentException when the two
	 * locations are in different worlds.
	 */
	public double distance(Location o){
		return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
	}

	public Block getBlock(){
		return new Block(world, getBlockX(), getBlockY(), getBlockZ());
	}
}
