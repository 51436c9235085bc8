/*
 * Lets staff start a punishment with /punish <player> <reason> and finish it in an inventory menu.
 * The command stores the target's UUID and the joined reason on a Punishment fetched from
 * PunishAPI by the sender's UUID, then opens the punish menu. The click handler fetches by that
 * same key, so the command has to run before menu clicks act on a filled-in target. Warning, kick
 * and network ban go on to confirmation, while mute and ban open a duration menu.
 */
package me.pelnevik.minezone.commands;

import me.pelnevik.minezone.Main;
import me.pelnevik.minezone.api.GUI;
import me.pelnevik.minezone.api.PunishAPI;
import me.pelnevik.minezone.api.PunishType;
import me.pelnevik.minezone.api.Punishment;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Punish command class!
 */
public class Punish implements CommandExecutor, Listener {

    private PunishAPI api;
    private GUI gui;
    private Main main;

    /**
     * Registers this object both as the /punish executor and as an event listener, so one instance
     * serves the command and the menu clicks.
     */
    public Punish(Main main) {
        this.main = main;
        this.gui = GUI.get();
        this.api = PunishAPI.get();
        Bukkit.getPluginManager().registerEvents(this, main);
        main.getCommand("punish").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        if (!(sender instanceof Player))
        {
            Bukkit.getLogger().warning("Players only");
            return true;
        }
        Player p = (Player)sender;

        if (!p.hasPermission("Punish.GUI"))
        {
            p.sendMessage(main.color("&4[MINEZONE PUNISH SYSTEM] &eYou do not have permission for this command!"));
            return true;
        }

        // A name and at least one reason word are needed; "/punish Steve" on its own falls through
        // to the usage message.
        if(args.length > 1) {
            Player t = Bukkit.getPlayer(args[0]);
            if(t == null) {
                p.sendMessage(main.color("&4[MINEZONE PUNISH SYSTEM] &ePlayer offline, &2Switching to &cOFFLINE &2mode!"));
                OfflinePlayer off = Bukkit.getOfflinePlayer(args[0]);
                // An offline name that has never joined stops here, before any Punishment is
                // changed.
                if(!off.hasPlayedBefore()) {
                    p.sendMessage(main.color("&4[MINEZONE PUNISH SYSTEM] &cFAILED! &ePlayer has never joined before!"));
                    return true;
                }
                Punishment punish = api.getPunishment(p.getUniqueId());
                punish.setRuleBreaker(off.getUniqueId());
                StringBuilder build = new StringBuilder();
                for(int i = 1; i < args.length; i++) {
                    build.append(" ").append(args[i]);
                }
                // Each argument after the name is prefixed with a space, so the first space is
                // dropped: args [Steve, spam, chat] build " spam chat", which becomes "spam chat".
                String msg = build.toString().replaceFirst(" ", "");
                punish.setReason(msg);
                gui.openPunishGUI(p);
                return true;
            }
            // Online target: the same setup as the offline branch, but with the online player's
            // UUID.
            Punishment punish = api.getPunishment(p.getUniqueId());
            punish.setRuleBreaker(t.getUniqueId());
            StringBuilder build = new StringBuilder();
            for(int i = 1; i < args.length; i++) {
                build.append(" ").append(args[i]);
            }
            String msg = build.toString().replaceFirst(" ", "");
            punish.setReason(msg);
            gui.openPunishGUI(p);
            return true;
        }
        p.sendMessage(main.color("&9&l(!) &rIncorrect usage! Try doing: &e/punish <player> <reason>"));
        return true;
    }
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();
        // Every click is cancelled while the top inventory has the menu title, including clicks in
        // the player's own inventory, so no item can move into or out of the menu.
        if(e.getInventory().getTitle().equalsIgnoreCase(main.color("&c&lMINEZONE PUNISH SYSTEM"))) {
            e.setCancelled(true);
        }

        // Only clicks inside the punish menu itself are handled
        if(e.getClickedInventory() != null && e.getClickedInventory() == e.getInventory()) {
            // The title is checked again on the clicked inventory; clicks in any other top
            // inventory end here.
            if (!e.getClickedInventory().getTitle().equalsIgnoreCase(main.color("&c&lMINEZONE PUNISH SYSTEM"))) {
                return;
            }

            // Glass pane filler items are passed to gui.removeItem, and the click does nothing
            // else.
            if(e.getCurrentItem().getType() != null && e.getCurrentItem().getType() == Material.STAINED_GLASS_PANE) {
                gui.removeItem(e.getCurrentItem(), p);
                return;
            }

            // Looked up by the clicking player's UUID, the same key /punish used to store the
            // target and the reason.
            Punishment punish = api.getPunishment(p.getUniqueId());

            // Slots 9, 11, 13, 15 and 17 map to warning, kick, mute, ban and network ban; any
            // other slot leaves the click cancelled with no further effect.
            switch (e.getSlot()) {
                case 9: {
                    // A missing permission only sends a message; the menu stays open and the
                    // Punishment is unchanged.
                    if(!p.hasPermission("Punish.Warning")) {
                        p.sendMessage(main.color("&c[PUNISH] &eYou do not have permission to&b Warn"));
                        return;
                    }
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    punish.setPunishType(PunishType.WARNING);
                    // Warning, kick and network ban all set duration -1 and go straight to
                    // openConfirm, with no duration menu.
                    punish.setDuration(-1);
                    gui.openConfirm(punish);
                    break;
                }
                case 11: {

                    if(!p.hasPermission("Punish.Kick")) {
                        p.sendMessage(main.color("&c[PUNISH] &eYou do not have permission to&b Kick"));
                        return;
                    }
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    punish.setPunishType(PunishType.KICK);
                    punish.setDuration(-1);
                    gui.openConfirm(punish);
                    break;
                }
                case 13: {
                    if(!p.hasPermission("Punish.Mute")) {
                        p.sendMessage(main.color("&c[PUNISH] &eYou do not have permission to&b Mute"));
                        return;
                    }
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    // Mute sets no duration here; gui.openDuration is opened instead, with the
                    // type already stored.
                    punish.setPunishType(PunishType.MUTE);
                    gui.openDuration(p);
                    break;
                }
                case 15: {
                    if(!p.hasPermission("Punish.Ban")) {
                        p.sendMessage(main.color("&c[PUNISH] &eYou do not have permission to&b Ban"));
                        return;
                    }
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    punish.setPunishType(PunishType.BAN);
                    gui.openDuration(p);
                    break;
                }
                case 17: {
                    if(!p.hasPermission("Punish.NetworkBan")) {
                        p.sendMessage(main.color("&c[PUNISH] &eYou do not have permission to&b Network Ban"));
                        return;
                    }
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    punish.setPunishType(PunishType.NETWORK_BAN);
                    punish.setDuration(-1);
                    gui.openConfirm(punish);
                    break;
                }
            }
        }
    }
}
