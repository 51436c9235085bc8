/*
 * Handles /unmute <player>, following the same steps as /unban. The name is looked up among online
 * players first and as an offline player otherwise. The console passes the UUID to
 * consoleUnmutePlayer without any permission check. Players need Punish.UnMute, and their UUID
 * lookup goes to unmutePlayer together with the sender.
 */
package me.pelnevik.minezone.commands;

import me.pelnevik.minezone.Main;
import me.pelnevik.minezone.api.PunishAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Unmute command class
 */
public class Unmute implements CommandExecutor {

    private Main main;
    private PunishAPI api;

    /**
     * Constructor for the unmute command class
     * @param main the plugin instance
     */
    public Unmute(Main main) {
        this.main = main;
        this.api = PunishAPI.get();
        main.getCommand("unmute").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        // Console senders are handled entirely here, and their output goes to the server log
        // through main.color.
        if(!(sender instanceof Player)) {

            if(args.length == 0) {
                Bukkit.getLogger().info(main.color("&9&l(!) &rIncorrect usage! Try doing: &e/unmute <player>"));
            } else {
                Player t = Bukkit.getPlayer(args[0]);
                if(t == null) {
                    OfflinePlayer off = Bukkit.getOfflinePlayer(args[0]);
                    // Names that have never joined get a "not muted" reply without any API call;
                    // the player branch does the same.
                    if(!off.hasPlayedBefore()) {
                        Bukkit.getLogger().info(main.color("&cPlayer is not muted!"));
                        return true;
                    }
                    api.consoleUnmutePlayer(off.getUniqueId());
                    return true;
                }
                api.consoleUnmutePlayer(t.getUniqueId());
            }
            return true;
        }

        Player p = (Player)sender;

        // Only player senders reach this permission check; without Punish.UnMute nothing is
        // unmuted.
        if(!p.hasPermission("Punish.UnMute")) {
            p.sendMessage(main.color("&c[Punish] You do not have permission to unmute!"));
            return true;
        }
        if(args.length == 0) {
            p.sendMessage(main.color("&9&l(!) &rIncorrect usage! Try doing: &e/unmute <player>"));
        } else {
            Player t = Bukkit.getPlayer(args[0]);
            // No online match: the offline lookup by name decides which UUID gets unmuted.
            if(t == null) {
                OfflinePlayer off = Bukkit.getOfflinePlayer(args[0]);
                if(!off.hasPlayedBefore()) {
                    p.sendMessage(main.color("&cPlayer is not muted!"));
                    return true;
                }
                api.unmutePlayer(off.getUniqueId(), p);
                return true;
            }
            api.unmutePlayer(t.getUniqueId(), p);
        }
        // Returning true on every path keeps Bukkit from showing usage text, even after the usage
        // message above.
        return true;
    }


}
