/*
 * Stand-in for Bukkit's JavaPlugin, not the real API: the main class of a plugin that the
 * stand-in Server loads.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;

import org.bukkit.command.Command;

public abstract class JavaPlugin {

	private String name;
	private File dataFolder;
	private Map<String, Command> commands;

	/** Called by the Server before onEnable. */
	public final void init(String name, File dataFolder, Map<String, Command> commands) {
		this.name = name;
		this.dataFolder = dataFolder;
		this.commands = commands;
	}

	public String getName() {
		return name;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** null for a command that plugin.yml does not declare. */
	public Command getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
