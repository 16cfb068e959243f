// Stands in for the Bukkit API: what a player does in a PlayerInteractEvent.
package org.bukkit.event.block;

public enum Action {
	LEFT_CLICK_BLOCK
}
