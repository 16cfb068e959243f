// Stands in for the Bukkit API: a plug-in's main class, which the server creates and enables.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;

public abstract class JavaPlugin {

	private Server server;
	private File dataFolder;
	private Map<String, Command> commands;

	/** The server gives the plug-in its server, its data folder and the commands that plugin.yml declares. */
	public void init(Server server, File dataFolder, Map<String, Command> commands){
		this.server = server;
		this.dataFolder = dataFolder;
		this.commands = commands;
	}

	public Server getServer(){ return server; }
	public File getDataFolder(){ return dataFolder; }
	public Command getCommand(String name){ return commands.get(name); }

	public void onEnable(){}
	public void onDisable(){}
}
