/*
 * Handles the /portal command: onCommand splits off the first argument as the subcommand, and
 * runCommand dispatches it to create, delete, list, nearest, edit or help, falling back to the
 * help listing. Players need op or the matching portals.* node, and the console skips that check
 * for the subcommands it may run. Handlers read and change the shared Portal.allPortals registry.
 * Creation has two stages: createPortal only validates arguments and parks the pending name and
 * destination in PortalsListener's per-player collections, ahead of the corner clicks it asks for.
 * usage and quickHelp produce the usage text.
 */
package com.valbemex.portals.command;

import com.valbemex.portals.DataHolder;
import com.valbemex.portals.Main;
import com.valbemex.portals.Portal;
import com.valbemex.portals.listener.PortalsListener;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PortalCommand implements CommandExecutor{

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Returning false makes Bukkit also print the command's usage from plugin.yml after the
		// help listing.
		if(args.length == 0){
			help(sender,new String[0]);
			return false;
		}
		String subCommand = args[0];
		// Shifts the remaining arguments left by one: "/portal edit spawn rename hub" gives
		// subCommand "edit" and subArgs ["spawn", "rename", "hub"].
		String[] subArgs = new String[args.length-1];
		for(int i = 1; i < args.length; i++) subArgs[i-1] = args[i];
		return runCommand(sender,subCommand,subArgs);
	}

	public boolean runCommand(CommandSender sender, String cmd, String[] args){
		
		// Subcommand names are case-sensitive here, unlike the equalsIgnoreCase checks in
		// editPortal and usage; anything unknown shows the general help.
		if(cmd.equals("create"))
			return createPortal(sender,args);
		else if(cmd.equals("delete"))
			return deletePortal(sender,args);
		else if(cmd.equals("list"))
			return listPortals(sender);
		else if(cmd.equals("nearest"))
			return nearestPortal(sender,args);
		else if(cmd.equals("edit"))
			return editPortal(sender,args);
		else if(cmd.equals("help"))
			return help(sender,args);
		else
			return help(sender,new String[0]);
	}
	
	public boolean help(CommandSender sender, String[] args){

		Player p = null;
		if(sender instanceof Player)
			p = (Player) sender;
		
		// A non-player sender such as the console sees every entry; a player sees an entry when op
		// or holding its node.
		boolean create = p == null ? true : p.hasPermission("portals.create") || p.isOp();
		boolean delete = p == null ? true : p.hasPermission("portals.delete") || p.isOp();
		boolean list = p == null ? true : p.hasPermission("portals.list") || p.isOp();
		boolean nearest = p == null ? true : p.hasPermission("portals.nearest") || p.isOp();
		boolean editname = p == null ? true : p.hasPermission("portals.edit.rename") || p.isOp();
		boolean editdest = p == null ? true : p.hasPermission("portals.edit.destination") || p.isOp();
		
		// With arguments, only the detailed usage for args[0] is shown, as in "/portal help
		// create"; an unknown name prints nothing from usage.
		if(!create && !delete && !list && !nearest && !editname && !editdest)
			sender.sendMessage(ChatColor.RED + "You do not have the permissions to run this command.");
		else if(args.length == 0){
			
			if(create)
				quickHelp(sender,"/portal create <name> [world] [x] [y] [z] [yaw] [pitch]");
			if(delete)
				quickHelp(sender,"/portal delete <portalname>");
			if(list)
				quickHelp(sender,"/portal list");
			if(nearest)
				quickHelp(sender,"/portal nearest");
			if(editname)
				quickHelp(sender,"/portal edit <portalname> rename <newname>");
			if(editdest)
				quickHelp(sender,"/portal edit <portalname> destination [world] [x] [y] [z] [yaw] [pitch]");
			quickHelp(sender,"/portal help [command]");				
			
		} else usage(sender,args[0]);
			
		
		return true;
	}
	
	public boolean editPortal(CommandSender sender, String[] args){
		
		// args layout is [portal name, action, ...], as in ["spawn", "rename", "hub"] or ["spawn",
		// "destination", "world", "0", "64", "0"].
		if(args.length < 2)
		{ usage(sender,"edit"); return false; }
		
		String portalName = args[0];
		String action = args[1];

		if(action.equalsIgnoreCase("rename")){
			
			if(sender instanceof Player){
			
				Player p = (Player) sender;
				if(p.isOp() || p.hasPermission("portals.edit.rename")){
				
					// Rename needs exactly three arguments: name, action and new name.
					if(args.length != 3){ usage(sender,"edit"); return false; }
					Portal port = Portal.getPortal(portalName);
					if(port == null) { sender.sendMessage(ChatColor.RED + "Portal '" + portalName + "' does not exist."); return false; }
					// Refuses to rename onto an existing name, since both portals would then map
					// to one .dat file.
					if(Portal.getPortal(args[2]) != null) { sender.sendMessage(ChatColor.RED + "There is already a portal by that name!"); return false; }
					// rename deletes the old file; the portal is written under its new name only
					// on the next save.
					port.rename(args[2]);
					sender.sendMessage(ChatColor.GREEN + "Portal '" + portalName + "' has been renamed to '" + args[2] + "'");
					
				} else {
					
					sender.sendMessage(ChatColor.RED + "You do not have the permissions for this command.");
					
				}
			
			} else {
				
				// The console path repeats the rename logic without a permission check.
				if(args.length != 3){ usage(sender,"edit"); return false; }
				Portal port = Portal.getPortal(portalName);
				if(port == null) { sender.sendMessage(ChatColor.RED + "Portal '" + portalName + "' does not exist."); return false; }
				if(Portal.getPortal(args[2]) != null) { sender.sendMessage(ChatColor.RED + "There is already a portal by that name!"); return false; }
				port.rename(args[2]);
				sender.sendMessage(ChatColor.GREEN + "Portal '" + portalName + "' has been renamed to '" + args[2] + "'");
				
			}
			
		} else if(action.equalsIgnoreCase("destination")){
			
			if(sender instanceof Player){
				
				Player p = (Player) sender;
				if(p.isOp() || p.hasPermission("portals.edit.destination")){
				
					Portal port = Portal.getPortal(portalName);
					if(port == null) { sender.sendMessage(ChatColor.RED + "Portal '" + portalName + "' does not exist."); return false; }
					
					// With no coordinates, the player's current position becomes the destination;
					// with at least a world, x, y and z, editPortalDest parses them.
					if(args.length == 2) {
						port.setDest(p);
						p.sendMessage(ChatColor.GREEN + portalName + "'s destination has been updated!");
					} else if(args.length >= 6){
						editPortalDest(sender,args,port);
					}
					
				} else {
					
					sender.sendMessage(ChatColor.RED + "You do not have the permissions for this command.");
					
				}
				
			} else {

				Portal port = Portal.getPortal(portalName);
				if(port == null) { sender.sendMessage(ChatColor.RED + "Portal '" + portalName + "' does not exist."); return false; }
				
				// The console has no position, so it must give a world and coordinates.
				if(args.length >= 6){
					editPortalDest(sender,args,port);
				}
				
			}
			
		}
		
		
		return true;
	}
	
	public boolean nearestPortal(CommandSender sender, String[] args){
		if(sender instanceof Player){
		
			Player p = (Player) sender;
			if(p.isOp() || p.hasPermission("portals.nearest")){
			
				Portal closest = null;
				double closestDistance = 0;
				// getWorld returns null for a portal without blocks, so such a portal never
				// matches the player's world.
				for(Portal port : Portal.allPortals){
					
					if(p.getWorld() != port.getWorld())
						continue;
					
					// The first same-world portal seeds closestDistance, and later ones replace it
					// only if strictly closer, so a tie keeps the earlier portal.
					if(closest == null){
						closest = port;
						closestDistance = port.minDistTo(p.getLocation());
					} else {
						double dist = port.minDistTo(p.getLocation());
						if(dist < closestDistance){
							closest = port;
							closestDistance = dist;
						}
					}
				}
				
				p.sendMessage(ChatColor.BLUE + "Closest Portal: " + ChatColor.GREEN + ((closest != null) ? closest.getName() : "NONE"));
				
			} else {
				
				sender.sendMessage(ChatColor.RED + "You do not have the permissions to run this command.");
				
			}
			
		} else {
			sender.sendMessage(ChatColor.RED + "Only players can run this command.");
		}
		return true;
	}
	
	public boolean listPortals(CommandSender sender){
		// The console skips the permission check.
		if(sender instanceof Player){
			Player p = (Player) sender;
			if(!p.isOp() && !p.hasPermission("portals.list")){
				sender.sendMessage(ChatColor.RED + "You do not have the permissions to run this command.");
				return false;
			}
		}
		sender.sendMessage(ChatColor.GOLD + "Portals:");
		for(Portal p : Portal.allPortals){
			sender.sendMessage(ChatColor.GREEN + p.getName());
		}
		return true;
	}
	
	public boolean deletePortal(CommandSender sender, String[] args){
		if(sender instanceof Player){
		
			Player p = (Player) sender;
			if(p.hasPermission("portals.delete")  || p.isOp()){
				if(args.length >= 1){
					Portal port = Portal.getPortal(args[0]); 
					if(port != null){
						port.deletePortal();
						p.sendMessage(ChatColor.GREEN + "Portal '" + args[0] + "' removed!");
					} else p.sendMessage(ChatColor.RED + "Portal '" + args[0] + "' does not exist!");		
				}
			} else p.sendMessage(ChatColor.RED + "You do not have the permissions to execute this command.");
			
		} else {
			
			// The console must pass exactly one name; any other count does nothing and still
			// returns true.
			if(args.length == 1){
				if(Portal.getPortal(args[0]) == null) { sender.sendMessage(ChatColor.RED + "Portal '" + args[0] + "' does not exist!"); return false; }
				Portal.removePortal(args[0]);
				sender.sendMessage(ChatColor.GREEN + "Portal '" + args[0] + "' removed!");
			}
			
		}
		
		return true;
	}
	
	public boolean createPortal(CommandSender sender, String[] args){

		if(!(sender instanceof Player)){
			sender.sendMessage("Only players can run this command");
			return false;
		}
		Player p = (Player) sender;
		
		if(!p.hasPermission("portals.create") && !p.isOp())
		{p.sendMessage("You do not have the permissions to run this command!"); return false;}
		
		// Full form args are [name, world, x, y, z, yaw?, pitch?]; it is skipped while the player
		// already has a pending creation.
		if(args.length >= 5 && !PortalsListener.awaitingInput.contains(p)){
			// Rejects any coordinate argument at indices 2 to 6 that contains a letter, such as
			// "12a"; the bound check covers the 5-argument form.
			for(int i = 2; i <= 6; i++)
				if(i < args.length && containsLetter(args[i])){
					usage(p,"create");
					return false;
				}
			Location dest = null;
			// The world name is matched case-insensitively. Only 5 or 7 arguments build a
			// destination, so 6 arguments leave dest null and show usage.
			for(World w : Main.plugin.getServer().getWorlds())
				if(w.getName().equalsIgnoreCase(args[1])){
					if(args.length == 5)
						dest = new Location(w,Integer.parseInt(args[2]),Integer.parseInt(args[3]),Integer.parseInt(args[4]));
					else if(args.length == 7)
						dest = new Location(w,Integer.parseInt(args[2]),Integer.parseInt(args[3]),Integer.parseInt(args[4]),Integer.parseInt(args[5]),Integer.parseInt(args[6]));
					break;
				}
			if(dest == null){
				usage(p,"create");
				return false;
			}
			if(Portal.getPortal(args[0]) != null){
				sender.sendMessage(ChatColor.RED + "There is already a portal by that name!");
				return false;
			}
			// Hand-off: the player is flagged as awaiting input, and their pending name and
			// destination are stored under the player for PortalsListener.
			p.sendMessage(ChatColor.GREEN + "Left Click the two corners of the portal.");
			PortalsListener.awaitingInput.add(p);
			PortalsListener.dataHolder.put(p,new DataHolder(dest,args[0]));
		} else if(args.length == 1){
			if(Portal.getPortal(args[0]) != null){ sender.sendMessage(ChatColor.RED + "There is already a portal by that name!"); return false; }
			p.sendMessage(ChatColor.GREEN + "Left Click the two corners of the portal.");
			PortalsListener.awaitingInput.add(p);
			// "serv:" portals get no destination, matching the Portal constructor that accepts
			// only that prefix without one; other names use the player's current location,
			// including facing.
			if(args[0].startsWith("serv:"))
				PortalsListener.dataHolder.put(p,new DataHolder(null,args[0]));
			else PortalsListener.dataHolder.put(p,new DataHolder(p.getLocation(),args[0]));
		} else {
			usage(p,"create");
			return false;
		}
		
		return true;
	}
	
	public void editPortalDest(CommandSender sender, String[] args, Portal port){
		World world = null;
		int x;
		int y;
		int z;
		int yaw = 0;
		int pitch = 0;
		
		// Unlike createPortal, this matches the world name case-sensitively; args[2] is the world
		// because args[0] and args[1] hold the portal name and "destination".
		for(World w : Main.plugin.getServer().getWorlds())
			if(w.getName().equals(args[2]))
				world = w;
		if(world == null){
			sender.sendMessage(ChatColor.RED + "World '" + args[2] + "' does not exist!");
			return;
		}
		
		// Yaw and pitch default to 0 when omitted, and any parse failure aborts with a single
		// message.
		try{
			x = Integer.parseInt(args[3]);
			y = Integer.parseInt(args[4]);
			z = Integer.parseInt(args[5]);
			if(args.length >= 7) yaw = Integer.parseInt(args[6]);
			if(args.length >= 8) pitch = Integer.parseInt(args[7]);
		} catch (Exception e){
			sender.sendMessage(ChatColor.RED + "Invalid number!");
			return;
		}
		
		port.setDest(world, x, y, z, yaw, pitch);
		sender.sendMessage(ChatColor.GREEN + port.getName() + "'s destination has been updated.");
	}
	
	/**
	 * Shared prefix for usage lines, formatted the same way as quickHelp's.
	 */
	private final String use = ChatColor.BLUE + "[Usage] " + ChatColor.GREEN; 
	
	private void usage(CommandSender sender, String cmd){
	
		if(cmd.equalsIgnoreCase("create")){
			
			sender.sendMessage(use + "/portal create <name> <world> <destx> <desty> <destz> [destyaw] [destpitch]" + ChatColor.BLUE + " -- creates portal at specific coordinates.");
			sender.sendMessage(use + "/portal create <name>" + ChatColor.BLUE + " -- creates portal at your current x, y, z, pitch, and yaw.");
			sender.sendMessage(use + "/portal create serv:<servername>" + ChatColor.BLUE + " -- BungeeCord only! Allows teleportation between Bungee servers.");
			
		} else if(cmd.equalsIgnoreCase("edit")){
		
			sender.sendMessage(use + "/portal edit <portalname> rename <newname>" + ChatColor.BLUE + " -- Changes the target portal's name.");
			// Only players may omit coordinates, so the destination syntax shown differs by
			// sender.
			if(sender instanceof Player){
				sender.sendMessage(use + "/portal edit <portalname> destination [world] [x] [y] [z] [yaw] [pitch]");
				sender.sendMessage(ChatColor.BLUE + "If no x,y, or z is provided, the player's position will be used.");
			} else {
				sender.sendMessage(use + "/portal edit <portalname> destination <world> <x> <y> <z> [yaw] [pitch]" + ChatColor.BLUE + " -- Sets a portal's destination to specified coordinates.");
			}
			
		} else if(cmd.equalsIgnoreCase("delete")){
			
			sender.sendMessage(use + "/portal delete <portalname>" + ChatColor.BLUE + " -- Deletes target portal.");
			
		} else if(cmd.equalsIgnoreCase("list")){
			
			sender.sendMessage(use + "/portal list" + ChatColor.BLUE + " -- Lists all active portals.");
			
		} else if(cmd.equalsIgnoreCase("nearest")){
			
			sender.sendMessage(use + "/portal nearest" + ChatColor.BLUE + " -- Finds the portal nearest to you in your world.");
		
		}
		
	}
	
	private void quickHelp(CommandSender sender, String msg){
		sender.sendMessage(ChatColor.BLUE + "[Usage] " + ChatColor.GREEN + msg);
	}
	
	/**
	 * Character.isLetter counts any Unicode letter, while digits and a minus sign pass, so "-12"
	 * is allowed.
	 */
	private boolean containsLetter(String s){
		for(int i = 0; i < s.length(); i++)
			if(Character.isLetter(s.charAt(i)))
				return true;
		return false;
	}
	
}
