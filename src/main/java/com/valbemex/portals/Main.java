/*
 * Enables the portal plug-in: stores itself in a static field, hooks its listener and portal
 * command into the server, opens the BungeeCord channel and loads saved portals, then saves them
 * all on disable.
 */
package com.valbemex.portals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.valbemex.portals.command.PortalCommand;
import com.valbemex.portals.listener.PortalsListener;

public class Main extends JavaPlugin {

	public static Main plugin;
	
	@Override
	public void onEnable(){
		plugin = this;
		getServer().getPluginManager().registerEvents(new PortalsListener(), this);
		getCommand("portal").setExecutor(new PortalCommand());
		// telePlayerServ sends on this channel, which must be registered first.
		getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		Portal.loadFiles();
	}
	
	@Override
	public void onDisable(){
		Portal.saveAll();
	}
	
	/**
	 * Sends the player to another BungeeCord server with the proxy's Connect message.
	 */
	public void telePlayerServ(Player p, String serverName) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Each writeUTF puts a two-byte length before the string's modified UTF-8 bytes.
		out.writeUTF("Connect");
		out.writeUTF(serverName);
		p.sendPluginMessage(this, "BungeeCord", bytes.toByteArray());
	}
	
}
