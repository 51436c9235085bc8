/*
 * Stand-in for Bukkit's InventoryClickEvent, not the real API: a click on one slot while a menu
 * is open.
 */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {

	private final Player who;
	private final Inventory inventory;
	private final Inventory clicked;
	private final int slot;

	/**
	 * @param inventory the menu open when the click was made
	 * @param clicked that menu, or the player's own inventory for a click there
	 */
	public InventoryClickEvent(Player who, Inventory inventory, Inventory clicked, int slot) {
		this.who = who;
		this.inventory = inventory;
		this.clicked = clicked;
		this.slot = slot;
	}

	public Player getWhoClicked() {
		return who;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Inventory getClickedInventory() {
		return clicked;
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getCurrentItem() {
		return clicked.getItem(slot);
	}

	/** A cancelled click moves no item; the stand-in moves none either way. */
	public void setCancelled(boolean cancelled) {
	}
}
