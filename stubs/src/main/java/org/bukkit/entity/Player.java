/*
 * Stand-in for Bukkit's Player, not the real API: an online player of the stand-in Server, whose
 * screen is the server's output.
 */
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends OfflinePlayer implements CommandSender {

	private final Server server;
	private final InetSocketAddress address;
	private final Inventory inventory = new Inventory("Inventory", 36);
	private Inventory open;

	public Player(Server server, UUID id, String name, boolean playedBefore, InetSocketAddress address) {
		super(id, name, playedBefore);
		this.server = server;
		this.address = address;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[to " + getName() + "] " + message);
	}

	public boolean hasPermission(String node) {
		return server.hasPermission(getName(), node);
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public void kickPlayer(String reason) {
		server.kick(this, reason);
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
		server.printMenu(this, inventory);
	}

	public void closeInventory() {
		open = null;
	}

	/** The menu this player has open, or null. */
	public Inventory getOpenInventory() {
		return open;
	}

	public Inventory getInventory() {
		return inventory;
	}

	/** The stand-in has no client to resend the inventory to. */
	public void updateInventory() {
	}
}
