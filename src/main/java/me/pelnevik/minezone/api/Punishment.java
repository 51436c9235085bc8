/*
 * Holds one moderator's in-progress punishment: target UUID, type, reason and duration, each set
 * separately. enforce() routes it to the matching PunishAPI call. Players are looked up live from
 * their UUIDs, so the Player getters return null while that player is offline.
 */
package me.pelnevik.minezone.api;

import java.util.Optional;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Punishment {

	private UUID moderator;
	private String reason;
	private PunishType type;
	/**
	 * Boxed so that an unset duration stays null, which getDurationLong reports as -1 and GUI
	 * shows as Permanent. After reset() the value is 0 rather than null.
	 */
	private Long duration;
	private UUID ruleBreaker;
	
	public Punishment(UUID moderator) {
		this.moderator = moderator;
	}
	
	public void reset() {
		this.reason = null;
		this.type = null;
		this.duration = 0L;
		this.ruleBreaker = null;
	}
	
	public void setReason(String reason) {
		this.reason = reason;
	}
	
	public String getReason() {
		return Optional.ofNullable(reason).orElse("NONE");
	}
	
	public void setPunishType(PunishType type) {
		this.type = type;
	}
	
	public PunishType getPunishType() {
		return type;
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public Long getDurationLong() {
		return Optional.ofNullable(duration).orElse(-1L);
	}
	
	public void setRuleBreaker(UUID ruleBreaker) {
		this.ruleBreaker = ruleBreaker;
	}
	
	public UUID getRuleBreakerUUID() {
		return ruleBreaker;
	}
	
	public Player getRuleBreaker() {
		return Bukkit.getPlayer(ruleBreaker);
	}
	
	public UUID getModeratorUUID() {
		return moderator;
	}
	
	public Player getModerator() {
		return Bukkit.getPlayer(moderator);
	}
	
	/**
	 * Each type calls one PunishAPI method and returns, and a null type matches no branch and does
	 * nothing. A NETWORK_BAN on an offline target is rewritten to a BAN with duration -1. The
	 * recursive call then takes the BAN branch.
	 */
	public void enforce() {
		if(type == PunishType.WARNING) {
			PunishAPI.get().warnPlayer(this);
			return;
		}
		if(type == PunishType.KICK) {
			PunishAPI.get().kickPlayer(this);
			return;
		}
		if(type == PunishType.MUTE) {
			PunishAPI.get().mutePlayer(this);
			return;
		}
		if(type == PunishType.BAN) {
			PunishAPI.get().banPlayer(this);
			return;
		}
		if(type == PunishType.NETWORK_BAN) {
			if(getRuleBreaker() == null) {
				type = PunishType.BAN;
				duration = -1L;
				getModerator().sendMessage(ChatColor.RED+"Player offline, defaulting to Perm Ban");
				this.enforce();
			} else {
				PunishAPI.get().networkBanPlayer(this);
			}
		}
	}
}
