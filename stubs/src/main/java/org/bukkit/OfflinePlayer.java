/*
 * Stand-in for Bukkit's OfflinePlayer, not the real API: a player known by UUID and name.
 */
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {

	private final UUID id;
	private final String name;
	private final boolean playedBefore;

	public OfflinePlayer(UUID id, String name, boolean playedBefore) {
		this.id = id;
		this.name = name;
		this.playedBefore = playedBefore;
	}

	public UUID getUniqueId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}
}
