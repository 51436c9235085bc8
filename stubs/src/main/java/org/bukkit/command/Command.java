/*
 * Stand-in for Bukkit's plugin command, not the real API: a command declared in plugin.yml, run
 * by its executor.
 */
package org.bukkit.command;

public class Command {

	private final String usage;
	private CommandExecutor executor;

	public Command(String usage) {
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Sends the usage from plugin.yml when there is no executor or it returns false. */
	public void execute(CommandSender sender, String label, String[] args) {
		if ((executor == null || !executor.onCommand(sender, this, label, args)) && usage != null) {
			sender.sendMessage(usage.replace("<command>", label));
		}
	}
}
