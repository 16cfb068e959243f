// Stand-in for the Minecraft server that loads a Bukkit plug-in; not the real server. It makes the worlds
// world and world_nether, enables the plug-in that plugin.yml in the given jar names, and turns console
// lines into commands and events until stop.
package com.valbemex.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer extends Server {

	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console = new CommandSender("console");
	private final JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
			server.console(line);
		server.stop();
	}

	/** Enables the plug-in of the jar (or classes folder), with the data folder plugins/<name>. */
	public StandInServer(File jar) throws Exception {
		// Each server replaces the one Bukkit hands on to, which lets a test build a second one;
		// Bukkit's own setServer throws once a server is set.
		Bukkit.setServer(this);
		worlds.put("world", new World("world"));
		worlds.put("world_nether", new World("world_nether"));
		URLClassLoader loader = new URLClassLoader(new URL[]{ jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml;
		try(InputStream in = loader.findResource("plugin.yml").openStream()){
			yml = new Yaml().load(in);
		}
		Map<?, ?> declared = (Map<?, ?>) yml.get("commands");
		if(declared != null)
			for(Object name : declared.keySet())
				commands.put(name.toString(), new Command(name.toString(), (String) ((Map<?, ?>) declared.get(name)).get("usage")));
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File("plugins", (String) yml.get("name")), commands);
		plugin.onEnable();
	}

	public void stop(){
		plugin.onDisable();
	}

	public void console(String line){
		try {
			run(line.trim().split(" +"));
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	private void run(String[] w) throws Exception {
		Player p = w.length > 1 ? players.get(w[1]) : null;
		if(commands.containsKey(w[0]))
			commands.get(w[0]).execute(console, Arrays.copyOfRange(w, 1, w.length));
		else if(w[0].equals("as") && commands.containsKey(w[2]))
			commands.get(w[2]).execute(p, Arrays.copyOfRange(w, 3, w.length));
		else if(w[0].equals("join"))
			players.put(w[1], new Player(w[1], new Location(getWorld("world"), 0, 64, 0)));
		else if(w[0].equals("op"))
			p.setOp(true);
		else if(w[0].equals("click")){
			Block b = at(p.getWorld(), w).getBlock();
			PlayerInteractEvent e = new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, b);
			getPluginManager().callEvent(e);
			if(!e.isCancelled())
				b.setType(Material.AIR);
		} else if(w[0].equals("move")){
			Location to = at(w.length > 5 ? getWorld(w[5]) : p.getWorld(), w);
			// Moves the player before firing PlayerMoveEvent and never checks its cancelled flag,
			// whereas Bukkit fires the event first and keeps the player back when it is cancelled.
			p.teleport(to);
			getPluginManager().callEvent(new PlayerMoveEvent(p, to));
			Location l = p.getLocation();
			System.out.println(w[1] + " is at " + l.getWorld().getName() + " " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
		} else if(w[0].equals("place")){
			Block b = at(p.getWorld(), w).getBlock();
			// Fires before the block is set, whereas Bukkit places the block first and puts it
			// back when the event is cancelled.
			BlockPlaceEvent e = new BlockPlaceEvent(b, b.getState());
			getPluginManager().callEvent(e);
			if(!e.isCancelled())
				b.setType(Material.valueOf(w[5]));
			System.out.println(e.isCancelled() ? "cancelled" : "placed");
		} else if(w[0].equals("flow")){
			Location l = at(getWorld(w[1]), w);
			BlockFromToEvent e = new BlockFromToEvent(l.getBlock(), new Location(l.getWorld(), l.getX(), l.getY() - 1, l.getZ()).getBlock());
			getPluginManager().callEvent(e);
			if(!e.isCancelled())
				e.getToBlock().setType(Material.WATER);
			System.out.println(e.isCancelled() ? "cancelled" : "flowed");
		} else if(w[0].equals("setblock"))
			at(getWorld(w[1]), w).getBlock().setType(Material.valueOf(w[5]));
		else if(w[0].equals("block"))
			System.out.println(at(getWorld(w[1]), w).getBlock().getType());
		else
			System.out.println("Unknown command");
	}

	/** The location of the x, y and z that stand after the player or world word of a line. */
	private static Location at(World world, String[] w){
		return new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
	}
}
