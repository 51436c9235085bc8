/*
 * Builds three fixed chest menus for a moderation workflow when the object is constructed: a
 * punishment-type picker, an 18-slot duration picker and a confirm/deny template. Other code opens
 * the first two directly for a player. openConfirm copies the template into a new inventory for
 * one moderator, fills its centre slot with a summary of the given Punishment on the next server
 * tick, and then opens it. A static reference makes the most recently constructed instance
 * reachable through get() until close() clears it.
 */
package me.pelnevik.minezone.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import me.pelnevik.minezone.Main;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUI {
	
	private Main main;
	/**
	 * Static handle returned by get(). Each constructor call sets it and close() nulls it, so
	 * get() returns null before construction or after shutdown.
	 */
	private static GUI gui;
	
	/**
	 * Shared menus built once in setup(). Every player who opens punishgui or duration sees the
	 * same Inventory object. raw is never opened itself; it is only a template that openConfirm
	 * copies from.
	 */
	private Inventory punishgui, duration, raw;
	/**
	 * UUIDs of moderators whose confirm menu is scheduled but not yet opened. A second request
	 * during that window is rejected.
	 */
	private HashSet<UUID> pending;
	
	/**
	 * Captured once at construction, so a PunishAPI instance must already exist before a GUI is
	 * created.
	 */
	private PunishAPI api;
	
	public GUI(Main main) {
		this.main = main;
		this.api = PunishAPI.get();
		gui = this;
		
		punishgui = Bukkit.createInventory(null, 27, main.color("&c&lMINEZONE PUNISH SYSTEM"));
		duration = Bukkit.createInventory(null, 18, main.color("&e&lPlease choose a duration!"));
		raw = Bukkit.createInventory(null, 27, main.color("&2&lConfirm?"));
		
		pending = new HashSet<UUID>();
		
		// Must run after the three inventories exist, since setup writes into all of them.
		setup();
	}
	
	public static GUI get() {
		return gui;
	}
	
	/**
     * Removes the item from a Player's inventory after a delay of 3 ticks
     * @param item the item to remove
     * @param p the player whose inventory is changed
     */
    public void removeItem(ItemStack item, Player p) {
        // updateInventory is called both before and after the removal so the client view is
        // resynced around the change. Inventory.remove(ItemStack) removes every stack matching
        // item, not just one.
        Bukkit.getScheduler().runTaskLater(main, () -> {
            p.updateInventory();
            p.getInventory().remove(item);
            p.updateInventory();
        }, 3L);
    }
	
	private void setup() {
		// Fills every slot with glass panes (damage value 4) first, so each option item set below
		// overwrites only its own slot.
		for(int i = 0; i < punishgui.getSize(); i++) {
			punishgui.setItem(i, new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)4));
		}
		
		List<String> lore = new ArrayList<String>();
		ItemStack item = new ItemStack(Material.PAPER);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(main.color("&aWarning"));
		lore.add(main.color("&4&l--==Description==--"));
		lore.add(main.color("&eIssue a warning via the chat!"));
		lore.add(" ");
		lore.add(main.color("&6&l--==SEVERITY==--"));
		lore.add(main.color("&aMinimum"));
		meta.setLore(lore);
		item.setItemMeta(meta);
		// Slots 9, 11, 13, 15 and 17 form the middle row of the 27-slot (3×9) menu, with a pane
		// between each option. The options run from least to most severe.
		punishgui.setItem(9, item);
		
		// One lore list is reused: it is cleared and refilled for each item before being passed to
		// setLore.
		lore.clear();
		item = new ItemStack(Material.RABBIT_FOOT);
		meta = item.getItemMeta();
		meta.setDisplayName(main.color("&2Kick"));
		lore.add(main.color("&4&l--==Description==--"));
		lore.add(main.color("&eRemove the player from the server!"));
		lore.add(" ");
		lore.add(main.color("&6&l--==SEVERITY==--"));
		lore.add(main.color("&2Low"));
		meta.setLore(lore);
		item.setItemMeta(meta);
		punishgui.setItem(11, item);
		
		lore.clear();
		item = new ItemStack(Material.BOOK);
		meta = item.getItemMeta();
		meta.setDisplayName(main.color("&6Mute"));
		lore.add(main.color("&4&l--==Description==--"));
		lore.add(main.color("&eRestrict the player's ability to use the chat!"));
		lore.add(" ");
		lore.add(main.color("&6&l--==SEVERITY==--"));
		lore.add(main.color("&6Medium"));
		meta.setLore(lore);
		item.setItemMeta(meta);
		punishgui.setItem(13, item);
		
		lore.clear();
		item = new ItemStack(Material.REDSTONE_BLOCK);
		meta = item.getItemMeta();
		meta.setDisplayName(main.color("&cBan"));
		lore.add(main.color("&4&l--==Description==--"));
		lore.add(main.color("&eRestrict the player's ability to join the server!"));
		lore.add(" ");
		lore.add(main.color("&6&l--==SEVERITY==--"));
		lore.add(main.color("&cHigh"));
		meta.setLore(lore);
		item.setItemMeta(meta);
		punishgui.setItem(15, item);
		
		lore.clear();
		item = new ItemStack(Material.BEDROCK);
		meta = item.getItemMeta();
		meta.setDisplayName(main.color("&4NETWORK BAN"));
		lore.add(main.color("&4&l--==Description==--"));
		lore.add(main.color("&eDisallow the player's IP from connecting to the server!"));
		lore.add(" ");
		lore.add(main.color("&6&l--==SEVERITY==--"));
		lore.add(main.color("&4MAXIMUM"));
		meta.setLore(lore);
		item.setItemMeta(meta);
		punishgui.setItem(17, item);
		
		// Duration items fill slots 0 to 17 of the 18-slot menu in ascending order. A single PAPER
		// item has its display name changed before each setItem. Slot 17 uses a separate BEDROCK
		// item for Permanent.
		lore.clear();
		item = new ItemStack(Material.PAPER);
		meta = item.getItemMeta();
		meta.setDisplayName(main.color("&c1 Minute"));
		item.setItemMeta(meta);
		duration.setItem(0, item);
		
		meta.setDisplayName(main.color("&c5 Minutes"));
		item.setItemMeta(meta);
		duration.setItem(1, item);
		
		meta.setDisplayName(main.color("&c10 Minutes"));
		item.setItemMeta(meta);
		duration.setItem(2, item);
		
		meta.setDisplayName(main.color("&c30 Minutes"));
		item.setItemMeta(meta);
		duration.setItem(3, item);
		
		meta.setDisplayName(main.color("&c1 Hour"));
		item.setItemMeta(meta);
		duration.setItem(4, item);
		
		meta.setDisplayName(main.color("&c2 Hours"));
		item.setItemMeta(meta);
		duration.setItem(5, item);
		
		meta.setDisplayName(main.color("&c6 Hours"));
		item.setItemMeta(meta);
		duration.setItem(6, item);
		
		meta.setDisplayName(main.color("&c12 Hours"));
		item.setItemMeta(meta);
		duration.setItem(7, item);
		
		meta.setDisplayName(main.color("&c1 Day"));
		item.setItemMeta(meta);
		duration.setItem(8, item);
		
		meta.setDisplayName(main.color("&c2 Days"));
		item.setItemMeta(meta);
		duration.setItem(9, item);
		
		meta.setDisplayName(main.color("&c7 Days"));
		item.setItemMeta(meta);
		duration.setItem(10, item);
		
		meta.setDisplayName(main.color("&c14 Days"));
		item.setItemMeta(meta);
		duration.setItem(11, item);
		
		meta.setDisplayName(main.color("&c30 Days"));
		item.setItemMeta(meta);
		duration.setItem(12, item);
		
		meta.setDisplayName(main.color("&c60 Days"));
		item.setItemMeta(meta);
		duration.setItem(13, item);
		
		meta.setDisplayName(main.color("&c90 Days"));
		item.setItemMeta(meta);
		duration.setItem(14, item);
		
		meta.setDisplayName(main.color("&c120 Days"));
		item.setItemMeta(meta);
		duration.setItem(15, item);
		
		meta.setDisplayName(main.color("&c1 Year"));
		item.setItemMeta(meta);
		duration.setItem(16, item);
		
		item = new ItemStack(Material.BEDROCK);
		meta = item.getItemMeta();
		meta.setDisplayName(main.color("&4Permanent"));
		item.setItemMeta(meta);
		duration.setItem(17, item);
		
		// The confirm template is first covered entirely with panes (damage value 3), and the
		// buttons are placed over them.
		for(int i = 0; i < raw.getSize(); i++) {
			raw.setItem(i, new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)3));
		}
		
		item = new ItemStack(Material.EMERALD_BLOCK);
		meta = item.getItemMeta();
		meta.setDisplayName(main.color("&2Confirm"));
		// The lore was last cleared before the duration items and has not been refilled since, so
		// the Confirm item carries just this one line.
		lore.add(main.color("&eOnce clicked, the punishment will be enforced!"));
		meta.setLore(lore);
		item.setItemMeta(meta);
		
		// Confirm fills the left three columns (slots 0–2, 9–11 and 18–20) and Deny fills the
		// right three (6–8, 15–17 and 24–26). This leaves the centre slot 13 free for the
		// information book that openConfirm adds.
		raw.setItem(0, item);
		raw.setItem(1, item);
		raw.setItem(2, item);
		
		raw.setItem(9, item);
		raw.setItem(10, item);
		raw.setItem(11, item);
		
		raw.setItem(18, item);
		raw.setItem(19, item);
		raw.setItem(20, item);
		
		item = new ItemStack(Material.REDSTONE_BLOCK);
		meta = item.getItemMeta();
		meta.setDisplayName(main.color("&4Deny"));
		// Cleared here so that Deny does not inherit the Confirm line.
		lore.clear();
		lore.add(main.color("&eOnce clicked, the punishment will be aborted!"));
		meta.setLore(lore);
		item.setItemMeta(meta);
		
		raw.setItem(6, item);
		raw.setItem(7, item);
		raw.setItem(8, item);
		
		raw.setItem(15, item);
		raw.setItem(16, item);
		raw.setItem(17, item);
		
		raw.setItem(24, item);
		raw.setItem(25, item);
		raw.setItem(26, item);
	}
	
	/**
	 * Clears the shared menus and drops every reference. The instance cannot be used afterwards,
	 * because its inventories and pending set are null and get() returns null.
	 */
	public void close() {
		this.main = null;
		gui = null;
		
		this.punishgui.clear();
		this.punishgui = null;
		
		this.duration.clear();
		this.duration = null;
		
		this.raw.clear();
		this.raw = null;
		
		this.pending.clear();
		this.pending = null;
	}
	
	/**
	 * Opens the shared menu, so all players view and act on the same Inventory object.
	 */
	public void openPunishGUI(Player p) {
		p.openInventory(punishgui);
	}
	
	public void openDuration(Player p) {
		p.openInventory(duration);
	}
	
	/**
	 * Example: a moderator triggers this twice before the next tick. The first call adds their
	 * UUID and schedules the task. The second call finds the UUID in pending and only sends the
	 * "already being created" message. The task removes the UUID after opening the menu, so a
	 * later call works again.
	 */
	public void openConfirm(Punishment punish) {
		UUID id = punish.getModeratorUUID();
		if(pending.contains(id)) {
			punish.getModerator().sendMessage(main.color("&eA GUI is already being created for you!"));
		} else {
			pending.add(id);
			Player p = punish.getModerator();
			// A new inventory is made on each call, so moderators working at the same time do not
			// share the book in slot 13. The pane, Confirm and Deny layout is copied from raw.
			Inventory inv = Bukkit.createInventory(p, 27, main.color("&2&lConfirm"));
			inv.setContents(raw.getContents());
			
			// Runs on the main server thread on the next tick. The menu is opened only there,
			// after the book has been placed.
			Bukkit.getScheduler().runTask(main, () -> {
				ItemStack item = new ItemStack(Material.BOOK_AND_QUILL);
				ItemMeta meta = item.getItemMeta();
				meta.setDisplayName(main.color("&3&lPunishment Information"));
				
				List<String> lore = new ArrayList<String>();
				
				String name;
				// getRuleBreaker is null while the target is not online, so the name falls back to
				// the offline player record looked up by UUID.
				if(punish.getRuleBreaker() == null) {
					name = Bukkit.getOfflinePlayer(punish.getRuleBreakerUUID()).getName();
				} else {
					name = punish.getRuleBreaker().getName();
				}
				lore.add(main.color("&ePlayer: &b"+name));
				lore.add(main.color("&ePunishType: &b"+punish.getPunishType().toString()));
				
				// getDurationLong returns -1 when no duration was ever set, and enforce also sets
				// -1 for its network-ban fallback; both display as Permanent. Any other value
				// passes through getCorrectDurationForRaw before being formatted.
				if(punish.getDurationLong() != -1L) {
					lore.add(main.color("&eDuration: &b"+api.getDurationString(api.getCorrectDurationForRaw(punish.getDurationLong()))));
				} else {
					lore.add(main.color("&eDuration: &4Permanent"));
				}
				lore.add(main.color("&eReason: &b"+punish.getReason()));
				
				meta.setLore(lore);
				item.setItemMeta(meta);
				
				inv.setItem(13, item);
				p.openInventory(inv);
				
				// Removing the UUID only after the menu opens keeps repeat requests blocked for
				// the whole scheduled window.
				pending.remove(punish.getModeratorUUID());
			});
		}
	}

}
