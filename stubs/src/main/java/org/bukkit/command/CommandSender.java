// Stands in for the Bukkit API: who runs a command; a message to it prints as [<name>] <message>.
package org.bukkit.command;

public class CommandSender {

	private final String name;

	public CommandSender(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void sendMessage(String message){
		System.out.println("[" + name + "] " + message);
	}
}
