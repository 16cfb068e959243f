// Stands in for the Bukkit API: a command that a plug-in declares, run by its executor; when that
// returns false, the sender is shown the command's usage, as the server does.
package org.bukkit.command;

public class Command {

	private final String name;
	private final String usage;
	private CommandExecutor executor;

	public Command(String name, String usage){
		this.name = name;
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor){
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String[] args){
		boolean done = executor.onCommand(sender, this, name, args);
		if(!done && usage != null)
			sender.sendMessage(usage.replace("<command>", name));
		return done;
	}
}
