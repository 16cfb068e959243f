// Stands in for the Bukkit API: the block materials that the plug-in and the console use.
package org.bukkit;

public enum Material {
	AIR, STONE, WATER, STATIONARY_WATER
}
