/*
 * Models a teleport portal as a list of block locations plus either a destination location or a
 * "serv:"-prefixed name, and keeps each registered portal in the static allPortals list that the
 * command class reads and changes. Constructors register the portal. addBlock turns each block
 * into stationary water, and deletePortal turns the blocks back to air, removes the portal from
 * the registry and deletes its file. Each portal persists to "<name>.dat" in the plugin data
 * folder as one "Loc:" line per block and an optional "Dest:" line, which loadFiles parses back
 * and saveAll rewrites. Calls that go through validate delete a portal that has no blocks.
 */
package com.valbemex.portals;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class Portal {

	/**
	 * Shared, mutable registry of live portals: constructors append to it and deletePortal removes
	 * from it, so name lookups scan it linearly.
	 */
	public static ArrayList<Portal> allPortals = new ArrayList<Portal>(); 
	
	private ArrayList<Location> locations = new ArrayList<Location>();
	private String name;
	private Location destination;
	
	/**
	 * On a null destination or empty name the constructor returns before assigning or registering,
	 * which leaves name null; loadFiles checks for that null to skip such a portal.
	 */
	public Portal(Location dest, String name){
		if(dest == null){ System.err.println("ERROR! DESTINATION NULL!"); return; }
		if(name == null || name.isEmpty()){ System.err.println("ERROR! NO NAME!"); return; }
		this.destination = dest;
		this.name = name;
		allPortals.add(this);
		System.out.println("Portal " + name + " made!");
	}
	
	/**
	 * Cross-server portals carry no destination. A name without the "serv:" prefix is rejected the
	 * same way, leaving the portal unregistered and its name null.
	 */
	public Portal(String name){
		if(!name.startsWith("serv:")){ System.err.println("INVALID ARGUMENTS"); return; }
		this.name = name;
		allPortals.add(this);
		System.out.println("Portal " + name + " made!");
	}
	
	/**
	 * Side effect: a portal with no blocks is deleted (removed from allPortals and its file
	 * erased), so getWorld, containsLoc, setDest and saveToFile can all delete the portal they are
	 * called on.
	 */
	public boolean validate(){
		if(locations.size() == 0){ 
			System.err.println("Portal " + name + " has no locations! Deleting...");
			deletePortal();
			return false;
		}
		return true;
	}
	
	/**
	 * This method gets the minimum distance between any block within 
	 * the Portal and the given location.
	 * 
	 * THIS METHOD SHOULD NOT BE USED TO DETECT COLLISIONS!! It is inherently slow!
	 * 
	 * @param loc the location to measure from
	 * @return The minimum distance from the location to any block of the Portal's
	 */
	public double minDistTo(Location loc){
		// -1 marks "no distance yet". It is also the return value when the portal has no blocks,
		// since real distances are never negative. Example: blocks at distances 4.0 and 2.5 give
		// 2.5.
		double min = -1;
		for(Location l : locations){
			double dist = loc.distance(l);
			if(min == -1 || dist < min)
				min = dist;
		}
		return min;
	}
	
	/**
	 * This method basically gets the world from which the portal is in. It gets the
	 * world from the first location in portal.locations.
	 * @return The portal's world.
	 */
	public World getWorld(){
		// Returns null when the portal had no blocks, which also deletes it; all blocks are taken
		// to share the first block's world.
		if(!validate()) return null;
		return locations.get(0).getWorld();
	}
	
	public void addBlock(Location loc){
		locations.add(loc);
		// loadFiles also goes through this method, so loading a portal re-places its water blocks.
		loc.getBlock().setType(Material.STATIONARY_WATER);
	}
	
	public void rename(String s){
		// dataFile is derived from the current name, so the old file must be deleted before the
		// name changes; a file under the new name appears only on the next saveToFile.
		deleteFile();
		name = s;
	}	
	
	public void deletePortal(){
		// Removes the portal from the registry, clears every block to air, then erases its save
		// file.
		allPortals.remove(this);
		for(Location l : locations){
			l.getBlock().setType(Material.AIR);
		}
		deleteFile();
	}
	
	public void telePlayer(Player p){
		// A "serv:" name is a cross-server portal: substring(5) drops the five-character prefix,
		// so "serv:lobby" passes "lobby" to the plugin's telePlayerServ. Failures are logged, not
		// rethrown.
		if(name.startsWith("serv:")){
			try {
				Main.plugin.telePlayerServ(p, name.substring(5));
			} catch(Exception e){
				System.err.println("Error, could not teleport to other BungeeCord server!");
				e.printStackTrace();
			}
		} else {
			p.teleport(destination);
		}
	}
	
	public boolean containsLoc(Location loc){
		if(!validate()) return false;
		// Matches on world identity and integer block coordinates, so any position inside a portal
		// block counts; for example, (10.7, 64.2, 3.9) matches the block at (10, 64, 3).
		for(Location l : locations)
			if(loc.getWorld() == l.getWorld() && loc.getBlockX() == l.getBlockX() &&
					loc.getBlockY() == l.getBlockY() && loc.getBlockZ() == l.getBlockZ()){
				return true;
			}
		return false;
	}
	
	public Location getDest(){ return destination; }
	public String getName() { return name; }
	
	public void setDest(World w, int x, int y, int z, int yaw, int pitch){
		if(!validate()) return;
		// The 0.5 offsets centre the destination in its block, so x=10 and z=-3 become 10.5 and
		// -2.5; y stays at the block's floor.
		destination = new Location(w,x+.5,y,z+.5,yaw,pitch);
	}
	
	public void setDest(World w, int x, int y, int z){
		setDest(w,x,y,z,0, 0);
	}
	
	public void setDest(Player p){
		setDest(p.getLocation());
	}
	
	public void setDest(Location l) {
		// Truncates to block coordinates and whole-degree yaw and pitch before re-centring, so a
		// player at x=10.8 yields a destination x of 10.5.
		setDest(l.getWorld(), l.getBlockX(), l.getBlockY(), l.getBlockZ(),(int)l.getYaw(), (int)l.getPitch());
	}
	
	public void saveToFile() {
		
		if(!validate()) return;
		
		// Only a warning: a non-server portal without a destination is still saved, just with no
		// Dest line.
		if(destination == null && !name.startsWith("serv:")){ System.err.println("WARNING, PORTAL " + name + " HAS NO DESTNIATION!"); }
		File f = Main.plugin.getDataFolder();
		if(!f.exists())
			f.mkdirs();
		File file = dataFile();
		if(file == null){ System.err.println("ERROR! INVALID PORTAL NAME " + name + "!"); return; }
		
		try {
			// PrintWriter truncates an existing file, so each save fully rewrites it.
			PrintWriter writer = new PrintWriter(file);
			for(Location l : locations){
				// The format "Loc: x, y, z, yaw, pitch: world" must match the ": " and ", " splits
				// in loadFiles; for example, "Loc: 10, 64, 3, 0, 0: world".
				writer.println("Loc: " + l.getBlockX() + ", " + l.getBlockY() + ", " + l.getBlockZ() + ", " + (int)l.getYaw() + ", " + (int)l.getPitch() + ": " + l.getWorld().getName());
			}
			// Dest uses the same layout but writes block coordinates, so the 0.5 centring from
			// setDest is not stored.
			if(destination != null)
				writer.print("Dest: " + destination.getBlockX() + ", " + destination.getBlockY() + ", " + destination.getBlockZ() + ", " + (int)destination.getYaw() + ", " + (int)destination.getPitch() + ": " + destination.getWorld().getName());
			
			writer.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public void deleteFile(){
		
		File file = dataFile();
		if(file != null && file.exists()){
			file.delete();
		}
		
	}
	
	private File dataFile(){
		File base = Main.plugin.getDataFolder();
		// Builds "<data folder>/<name>.dat" and returns null when its canonical path falls outside
		// the data folder, as with a name like "../x". The trailing separator keeps a sibling
		// folder that shares the prefix from passing.
		File file = new File(base.getAbsolutePath() + "/" + name + ".dat");
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			if(!file.getCanonicalPath().startsWith(basePath))
				return null;
		} catch(IOException e){
			return null;
		}
		return file;
	}
	
	public static void saveAll(){
		for(Portal p : allPortals)
			p.saveToFile();
	}
	
	public static void loadFiles(){
		
		File f = Main.plugin.getDataFolder();
		if(f.exists()){
			
			File[] files = f.listFiles();
			// Every file in the data folder is parsed as a portal; a malformed line throws, and
			// the catch below skips just that file.
			for(File file : files){
				
				try (Scanner scanner = new Scanner(file)) {
					// Drops the four-character ".dat" extension, so "spawn.dat" becomes the portal
					// name "spawn".
					String fName = file.getName().substring(0,file.getName().length()-4);
					ArrayList<Location> locs = new ArrayList<Location>();
					Location dest = null;
					
					while(scanner.hasNextLine()){
						
						String inLine = scanner.nextLine();
						// Splitting "Loc: 10, 64, 3, 0, 0: world" on ": " gives ["Loc", "10, 64,
						// 3, 0, 0", "world"]; parts[1] then splits into the five ints.
						String[] parts = inLine.split(": ");
						
						String[] numbers = parts[1].split(", ");
						World target = Bukkit.getWorld(parts[2]);
						// A missing world only warns, and the Location is still built with a null
						// world.
						if(target == null) System.err.println("WARNING! LOCATION'S WORLD IS NULL!");
						int[] values = new int[5];
						for(int i = 0; i < 5; i++){
							values[i] = Integer.parseInt(numbers[i]);
						}
						
						Location nLoc = new Location(target,values[0],values[1],values[2],values[3],values[4]);
						
						// The line's prefix decides its role, and a later Dest line overrides an
						// earlier one.
						if(inLine.startsWith("Loc"))
							locs.add(nLoc);
						else if(inLine.startsWith("Dest"))
							dest = nLoc;
						
					}
					
					Portal port;
					// Without a Dest line the name must start with "serv:", or the constructor
					// refuses it and the name check below skips the file.
					if(dest != null)
						port = new Portal(dest,fName);
					else
						port = new Portal(fName);
					if(port.getName() == null) continue;
					
					for(Location l : locs)
						port.addBlock(l);
					// Drops a portal whose file had no Loc lines.
					port.validate();
					
				} catch (IOException e) {
					e.printStackTrace();
				} catch(Exception e){
					e.printStackTrace();
				}
				
				
			}
			
		} else f.mkdirs();
		
	}
	
	
	/*
	 *  STATIC METHODS 
	 */
	
	public static void removePortal(String name){
		Portal p = getPortal(name);
		if(p != null)
			p.deletePortal();
	}
	
	/**
	 * Exact, case-sensitive match that returns the first hit or null.
	 */
	public static Portal getPortal(String n){
		for(Portal p : allPortals)
			if(p.getName().equals(n))
				return p;
		return null;
	}
	
}
