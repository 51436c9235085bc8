/*
 * Handles the yes/no menu that ends a pending punishment. An emerald block enforces the clicking
 * player's stored Punishment and a redstone block resets it. Either choice closes the menu and
 * removes the clicked item through GUI.
 */
package me.pelnevik.minezone.listeners;

import me.pelnevik.minezone.Main;
import me.pelnevik.minezone.api.GUI;
import me.pelnevik.minezone.api.PunishAPI;
import me.pelnevik.minezone.api.Punishment;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class ConfirmListener implements Listener {

    private Main main;
    private GUI gui;
    private PunishAPI api;

    public ConfirmListener(Main main) {
        this.main = main;
        gui = GUI.get();
        api = PunishAPI.get();
        Bukkit.getPluginManager().registerEvents(this, main);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();

        // Cancelling before the clicked-inventory check also blocks shift-clicks from the player's
        // own inventory while this menu is open. The title must equal the GUI's coloured title,
        // ignoring case.
        if(e.getInventory().getTitle().equalsIgnoreCase(main.color("&2&lConfirm"))) e.setCancelled(true);

        if (e.getClickedInventory() == null || e.getClickedInventory() != e.getInventory()) return;

        if(e.getClickedInventory().getTitle().equalsIgnoreCase(main.color("&2&lConfirm"))) {
            // The pending punishment is looked up by the clicking player's UUID. A click on any
            // other item type leaves it untouched and the menu open.
            Punishment punish = api.getPunishment(p.getUniqueId());
            if(e.getCurrentItem().getType().equals(Material.EMERALD_BLOCK)) {
                punish.enforce();
                p.closeInventory();
                gui.removeItem(e.getCurrentItem(), p);
                return;
            }
            if(e.getCurrentItem().getType().equals(Material.REDSTONE_BLOCK)) {
                punish.reset();
                p.closeInventory();
                gui.removeItem(e.getCurrentItem(), p);
                p.sendMessage(main.color("&cPunishment Aborted"));
                return;
            }
        }
    }

}
