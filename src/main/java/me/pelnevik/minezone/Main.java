package me.pelnevik.minezone;

import me.pelnevik.minezone.api.GUI;
import me.pelnevik.minezone.api.PunishAPI;
import me.pelnevik.minezone.commands.Check;
import me.pelnevik.minezone.commands.Punish;
import me.pelnevik.minezone.commands.Unban;
import me.pelnevik.minezone.commands.Unmute;
import me.pelnevik.minezone.listeners.AntiChat;
import me.pelnevik.minezone.listeners.AntiJoin;
import me.pelnevik.minezone.listeners.ConfirmListener;
import me.pelnevik.minezone.listeners.DurationListener;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server loads. The parts are created in the order in which they read each other:
 * PunishAPI first, then GUI, then the commands and listeners, which register themselves.
 */
public class Main extends JavaPlugin {
	
	@Override
	public void onEnable() {
		new PunishAPI(this);
		new GUI(this);
		
		new Punish(this);
		new Check(this);
		new Unban(this);
		new Unmute(this);
		
		new ConfirmListener(this);
		new DurationListener(this);
		new AntiJoin(this);
		new AntiChat(this);
	}
	
	/**
	 * PunishAPI.close() saves Mutes.yml, Bans.yml and NetworkBans.yml.
	 */
	@Override
	public void onDisable() {
		GUI.get().close();
		PunishAPI.get().close();
	}
	
	/**
	 * Turns '&' colour codes into colours.
	 */
	public String color(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}

}
