// Stands in for the Bukkit API: the server's worlds, plug-in manager and messenger.
package org.bukkit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;

public class Server {

	/**
	 * A class here, whereas Bukkit's Server is an interface.
	 */
	protected final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final PluginManager pluginManager = new PluginManager();
	private final Messenger messenger = new Messenger();

	public List<World> getWorlds(){
		return new ArrayList<World>(worlds.values());
	}

	public World getWorld(String name){
		return worlds.get(name);
	}

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	public Messenger getMessenger(){
		return messenger;
	}
}
