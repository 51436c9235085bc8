/*
 * Handles /check <player>: a player sender with Punish.Check names a target, which is looked up
 * among online players first and as an offline player otherwise. The sender then gets three chat
 * lines, one each for banned, muted and network-banned status. For each status that is true, the
 * matching PunishAPI detail method is also called with the sender, so those details follow that
 * line. Console senders only get a log entry.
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
 * Check command class!
 */
public class Check implements CommandExecutor {

    /**
     * Plugin instance, used to register the command and to translate the & colour codes in every
     * message.
     */
    private Main main;
    private PunishAPI api;

    /**
     * Check constructor for the check command!
     * @param main the plugin instance
     */
    public Check(Main main) {
        this.main = main;
        // The API is fetched once here, so this executor keeps whatever instance PunishAPI.get()
        // returns at construction.
        this.api = PunishAPI.get();
        // Registers this object as the executor; "check" must be declared in the plugin's
        // descriptor, or getCommand returns null here.
        main.getCommand("check").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        if (!(sender instanceof Player))
        {
            // Non-player senders get only a log line and a true return, so Bukkit shows no usage
            // text.
            Bukkit.getLogger().info("Players only!");
            return true;
        }
        Player p = (Player)sender;

        if(!p.hasPermission("Punish.Check")) {
            p.sendMessage(main.color("&c[Punish] &9You do not have permission to check players!"));
            return true;
        }
        if(args.length == 0) {
            p.sendMessage(main.color("&9&l(!) &rIncorrect usage! Try doing: &e/check <player>"));
        } else {
            // A null result means no online match, so the offline branch below handles the name.
            Player t = Bukkit.getPlayer(args[0]);
            if(t == null) {
                OfflinePlayer off = Bukkit.getOfflinePlayer(args[0]);
                // A name that has never joined is reported as having no punishments, and the API
                // is not asked.
                if(!off.hasPlayedBefore()) {
                    p.sendMessage(main.color("&cNo Punishments found!"));
                    return true;
                }
                if (api.isPlayerBanned(off.getUniqueId())) {
                    p.sendMessage(main.color("&eBanned: &2True"));
                    api.getBanInfo(p, off.getUniqueId());
                } else {
                    p.sendMessage(main.color("&eBanned: &cFalse"));
                }
                if(api.isPlayerMuted(off.getUniqueId())) {
                    // The leading newline starts the muted section on its own chat line; the
                    // network-ban lines do the same.
                    p.sendMessage(main.color("\n&eMuted: &2True"));
                    api.getMuteInformation(p, off.getUniqueId());
                } else {
                    p.sendMessage(main.color("\n&eMuted: &cFalse"));
                }
                if(api.isPlayerNetworkBanned(off.getUniqueId())) {
                    p.sendMessage(main.color("\n&eNetwork Banned: &2True"));
                    api.getNetworkbanMessage(p, off.getUniqueId());
                } else {
                    p.sendMessage(main.color("\n&eNetwork Banned: &cFalse"));
                }
                return true;
            }
            // Online target: the same three checks as the offline branch, keyed by the online
            // player's UUID.
            if (api.isPlayerBanned(t.getUniqueId())) {
                p.sendMessage(main.color("&eBanned: &2True"));
                api.getBanInfo(p, t.getUniqueId());
            } else {
                p.sendMessage(main.color("&eBanned: &cFalse"));
            }
            if(api.isPlayerMuted(t.getUniqueId())) {
                p.sendMessage(main.color("\n&eMuted: &2True"));
                api.getMuteInformation(p, t.getUniqueId());
            } else {
                p.sendMessage(main.color("\n&eMuted: &cFalse"));
            }
            if(api.isPlayerNetworkBanned(t.getUniqueId())) {
                p.sendMessage(main.color("\n&eNetwork Banned: &2True"));
                api.getNetworkbanMessage(p, t.getUniqueId());
            } else {
                p.sendMessage(main.color("\n&eNetwork Banned: &cFalse"));
            }
        }
        return true;
    }
}
