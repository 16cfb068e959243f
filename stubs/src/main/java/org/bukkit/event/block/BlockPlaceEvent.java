// Stands in for the Bukkit API: a player places a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Event;

public class BlockPlaceEvent extends Event {

	private final Block block;
	private final BlockState replacedState;

	public BlockPlaceEvent(Block block, BlockState replacedState){
		this.block = block;
		this.replacedState = replacedState;
	}

	public Block getBlock(){ return block; }
	public BlockState getBlockReplacedState(){ return replacedState; }
}
