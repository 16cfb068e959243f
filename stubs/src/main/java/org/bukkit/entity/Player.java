// Stands in for the Bukkit API: a player, who holds a permission when it is an operator.
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends CommandSender {

	private Location location;
	private boolean op;

	public Player(String name, Location location){
		super(name);
		this.location = location;
	}

	public Location getLocation(){ return location; }
	public World getWorld(){ return location.getWorld(); }
	public void teleport(Location to){ location = to; }
	public boolean isOp(){ return op; }
	public void setOp(boolean op){ this.op = op; }
	public boolean hasPermission(String permission){ return op; }

	/** Prints the strings of the message as a proxy would read them. */
	public void sendPluginMessage(JavaPlugin plugin, String channel, byte[] message) throws IOException {
		if(!plugin.getServer().getMessenger().isOutgoingChannelRegistered(plugin, channel))
			throw new IllegalArgumentException("Channel " + channel + " is not registered");
		StringBuilder out = new StringBuilder("[" + getName() + " -> " + channel + "]");
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
		while(in.available() > 0)
			out.append(' ').append(in.readUTF());
		System.out.println(out);
	}
}
