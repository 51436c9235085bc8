/*
 * Stand-in for Bukkit's PlayerKickEvent, not the real API.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerKickEvent {

	private final Player player;
	private String leaveMessage;

	public PlayerKickEvent(Player player, String leaveMessage) {
		this.player = player;
		this.leaveMessage = leaveMessage;
	}

	public Player getPlayer() {
		return player;
	}

	public String getLeaveMessage() {
		return leaveMessage;
	}

	/** null shows no leave message. */
	public void setLeaveMessage(String leaveMessage) {
		this.leaveMessage = leaveMessage;
	}
}
