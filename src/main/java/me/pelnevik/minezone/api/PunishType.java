/*
 * Five punishment kinds that Punishment.enforce dispatches on.
 */
package me.pelnevik.minezone.api;

public enum PunishType {
	
	WARNING, KICK, MUTE, BAN, NETWORK_BAN;

}
