/*
 * Blocks chat from muted players. Each chat event asks PunishAPI, by UUID, whether the sender is
 * muted; if so, it cancels the event and sends that player the mute message.
 */
package me.pelnevik.minezone.listeners;

import me.pelnevik.minezone.Main;
import me.pelnevik.minezone.api.PunishAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Stops the chat of muted players and tells them why.
 */
public class AntiChat implements Listener {

    /**
     * Read once at construction, so PunishAPI must already exist; Main creates it before any
     * listener.
     */
    private PunishAPI api = PunishAPI.get();

    public AntiChat(Main main) {
        Bukkit.getPluginManager().registerEvents(this, main);
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();

        if (api.isPlayerMuted(p.getUniqueId())) {
            e.setCancelled(true);
            p.sendMessage(api.getMuteMessage(p.getUniqueId()));
        }
    }
}
