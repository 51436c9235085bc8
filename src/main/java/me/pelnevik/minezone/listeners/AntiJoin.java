/*
 * Keeps banned players off the server. On join it checks a network ban by UUID, then an IP ban,
 * then an ordinary ban, and stops at the first match. A match hides the join message and kicks the
 * player two ticks later with the matching text. The kick handler runs the same checks, so that
 * kick shows no leave message.
 */
package me.pelnevik.minezone.listeners;

import java.util.UUID;

import me.pelnevik.minezone.Main;
import me.pelnevik.minezone.api.PunishAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;

public class AntiJoin implements Listener {

    private PunishAPI api = PunishAPI.get();
    private Main main;

    public AntiJoin(Main main) {
        this.main = main;
        Bukkit.getPluginManager().registerEvents(this, main);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        String IP = e.getPlayer().getAddress().getAddress().toString();

        if (api.isPlayerNetworkBanned(p.getUniqueId())) {
            e.setJoinMessage(null);
            // The kick runs two ticks later on the main thread, after the join event has finished,
            // rather than inside it.
            Bukkit.getScheduler().runTaskLater(main, () -> {
                p.kickPlayer(api.getNetworkbanMessage(p.getUniqueId()));
            }, 2);
            return;
        }

        if (api.isIPBanned(IP)) {
            // The text comes from the account tied to this address, so another account joining
            // from it sees that account's network-ban message.
            UUID id = api.getUUIDFromIP(IP);
            e.setJoinMessage(null);
            Bukkit.getScheduler().runTaskLater(main, () -> {
                p.kickPlayer(api.getNetworkbanMessage(id));
            }, 2);
            return;
        }

        if (api.isPlayerBanned(p.getUniqueId())) {
            e.setJoinMessage(null);
            Bukkit.getScheduler().runTaskLater(main, () -> {
                p.kickPlayer(api.getBanMessage(p.getUniqueId()));
            }, 2);
            return;
        }
    }

    @EventHandler
    public void onKick(PlayerKickEvent e) {
        Player p = e.getPlayer();
        String IP = e.getPlayer().getAddress().getAddress().toString();

        // Any match clears the leave message, so the delayed kick from onJoin is silent.
        if (api.isPlayerNetworkBanned(p.getUniqueId())) {
            e.setLeaveMessage(null);
            return;
        }

        if (api.isIPBanned(IP)) {
            e.setLeaveMessage(null);
            return;
        }

        if (api.isPlayerBannedNoUnban(p.getUniqueId())) {
            e.setLeaveMessage(null);
            return;
        }
    }
}
