/*
 * Manages block-region portals: it teleports players who step into a portal's blocks, keeps water
 * inside a portal from flowing out or being built over, and builds new portals from two
 * left-clicked corners. Portal creation runs across two clicks through three static maps keyed by
 * player. The player must already be in awaitingInput and have a DataHolder entry. The first click
 * stores a corner in firstCorner. The second click fills the air and liquid blocks between the
 * corners into a portal and saves it.
 */
package com.valbemex.portals.listener;

import com.valbemex.portals.DataHolder;
import com.valbemex.portals.Portal;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class PortalsListener implements Listener {

  public static ArrayList<Player> awaitingInput = new ArrayList<Player>();
  public static HashMap<Player, Location> firstCorner = new HashMap<Player, Location>();
  public static HashMap<Player, DataHolder> dataHolder = new HashMap<Player, DataHolder>();

  @EventHandler
  public void onPlayerMove(PlayerMoveEvent event) {
    Player p = event.getPlayer();
    for (Portal portal : Portal.allPortals) {
      // The destination is snapped to its block location, so any position within one block gives
      // the same value for the containsLoc test.
      if (portal.containsLoc(event.getTo().getBlock().getLocation())) {
        portal.telePlayer(p);
      }
    }
  }

  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
  public void onBlockFromTo(BlockFromToEvent event) {
    Material type = event.getBlock().getType();
    // Only water is stopped, so water that fills a portal stays in place instead of spreading.
    if (type == Material.WATER || type == Material.STATIONARY_WATER) {
      for (Portal p : Portal.allPortals) {
        if (p.containsLoc(event.getBlock().getLocation())) {
          event.setCancelled(true);
        }
      }
    }
  }

  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
  public void blockPlacedInPortal(BlockPlaceEvent event) {
    // This checks the block being replaced, so it stops blocks placed into portal water but allows
    // other placements.
    Material type = event.getBlockReplacedState().getType();
    if (type == Material.WATER || type == Material.STATIONARY_WATER) {
      for (Portal p : Portal.allPortals) {
        if (p.containsLoc(event.getBlock().getLocation())) {
          event.setCancelled(true);
        }
      }
    }
  }

  @EventHandler
  public void leftClick(PlayerInteractEvent event) {
    Player p = event.getPlayer();
    if (event.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
      if (awaitingInput.contains(p)) {
        if (firstCorner.containsKey(p)) {
          // This is the second click: both corners are now known, and the player's pending state
          // is cleared whatever the outcome.
          Location loc1 = event.getClickedBlock().getState().getLocation();
          Location loc2 = firstCorner.get(p);
          firstCorner.remove(p);
          awaitingInput.remove(p);
          if (loc1.getWorld() == loc2.getWorld()) {
            p.sendMessage(ChatColor.GREEN + "Coordinate Saved: " + printCoord(loc1));
            // At least one axis must match, which makes the region one block thick. For example,
            // corners (0,64,0) and (3,67,0) share z.
            if (loc1.getBlockX() == loc2.getBlockX()
                || loc1.getBlockY() == loc2.getBlockY()
                || loc1.getBlockZ() == loc2.getBlockZ()) {
              Portal portal;
              // This assumes a DataHolder entry exists for the player. Without a destination, the
              // single-argument constructor is used.
              if (dataHolder.get(p).getDest() != null) {
                portal = new Portal(dataHolder.get(p).getDest(), dataHolder.get(p).getName());
              } else {
                portal = new Portal(dataHolder.get(p).getName());
              }
              dataHolder.remove(p);
              for (Location l : getLocationsBetweenAB(loc1, loc2)) {
                portal.addBlock(l);
              }
              portal.saveToFile();
              event.setCancelled(true);
              return;
            }
            // firstCorner and awaitingInput were already cleared above, so the player has to start
            // over.
            p.sendMessage(ChatColor.RED + "ERROR! Blocks must be on the same plane!");
            dataHolder.remove(p);
          } else {
            p.sendMessage(ChatColor.RED + "ERROR! Blocks must be in the same world!");
            firstCorner.remove(p);
            awaitingInput.remove(p);
            dataHolder.remove(p);
          }
        } else {
          Location loc = event.getClickedBlock().getLocation();
          firstCorner.put(p, loc);
          p.sendMessage(ChatColor.GREEN + "Coordinate Saved: " + printCoord(loc));
        }
        // Cancelling keeps the selecting click from damaging or using the clicked block.
        event.setCancelled(true);
      }
    }
  }

  /**
   * Scans the inclusive box between the corners. For (0,64,0) to (2,65,0), it checks 3×2×1 = 6
   * blocks and keeps only air or liquid ones.
   */
  public ArrayList<Location> getLocationsBetweenAB(Location a, Location b) {
    ArrayList<Location> out = new ArrayList<Location>();
    for (int x = Math.min(a.getBlockX(), b.getBlockX()); x <= Math.max(a.getBlockX(), b.getBlockX()); x++) {
      for (int y = Math.min(a.getBlockY(), b.getBlockY()); y <= Math.max(a.getBlockY(), b.getBlockY()); y++) {
        for (int z = Math.min(a.getBlockZ(), b.getBlockZ()); z <= Math.max(a.getBlockZ(), b.getBlockZ()); z++) {
          Location nLoc = new Location(a.getWorld(), x, y, z);
          if (nLoc.getBlock().getType() == Material.AIR || nLoc.getBlock().isLiquid()) {
            out.add(nLoc);
          }
        }
      }
    }
    return out;
  }

  public static String printCoord(Location c) {
    return ("{" + formatDouble(c.getX()) + ", " + formatDouble(c.getY()) + ", " + formatDouble(c.getZ()) + "}");
  }

  public static String formatDouble(double d) {
    // Formats with two decimals and grouping separators, so 1234.5 gives "1,234.50" in an English
    // locale.
    return String.format("%,.2f", d);
  }
}
