// Stands in for the Bukkit API: Bukkit, which hands on to the running server.
package org.bukkit;

public final class Bukkit {

	private static Server server;

	public static void setServer(Server running){
		server = running;
	}

	public static World getWorld(String name){
		return server.getWorld(name);
	}
}
