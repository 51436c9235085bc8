/*
 * Turns a slot click in the duration menu into a punishment length. The clicking player's pending
 * Punishment is fetched by UUID, and the fixed duration for the clicked slot, 0 to 17, is stored
 * on it. Each case then opens the confirm menu, which ConfirmListener handles to enforce or reset
 * the same Punishment. Clicks in that menu are always cancelled so its items cannot be taken.
 */
package me.pelnevik.minezone.listeners;

import me.pelnevik.minezone.Main;
import me.pelnevik.minezone.api.GUI;
import me.pelnevik.minezone.api.PunishAPI;
import me.pelnevik.minezone.api.Punishment;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class DurationListener implements Listener {

    private Main main;
    private GUI gui;
    private PunishAPI api;

    public DurationListener(Main main) {
        this.main = main;
        gui = GUI.get();
        api = PunishAPI.get();
        Bukkit.getPluginManager().registerEvents(this, main);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();

        // Cancelling here, before the next check, also stops shift-clicks from the bottom
        // inventory from moving items into the menu.
        if(e.getInventory().getTitle().equalsIgnoreCase(main.color("&e&lPlease choose a duration!"))) e.setCancelled(true);

        // getInventory is the top menu. Clicks outside any inventory (null) or in the player's own
        // inventory end here.
        if (e.getClickedInventory() == null || e.getClickedInventory() != e.getInventory()) return;

        if(e.getClickedInventory().getTitle().equalsIgnoreCase(main.color("&e&lPlease choose a duration!"))) {
            Punishment punish = api.getPunishment(p.getUniqueId());
            // Each case closes the menu, removes the clicked item, stores the duration and opens
            // the confirm menu, in that order, so the confirm menu sees the new duration. Slots
            // above 17 match no case, so nothing changes and the menu stays open.
            switch (e.getSlot()) {
                case 0: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    // 60000 = 60 × 1000, one minute if the value is read as milliseconds. Each
                    // later slot is longer than the one before, except the last.
                    punish.setDuration(60000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 1: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    // 300000 = 5 × 60000, five minutes. Slots 2 and 3 give ten and thirty minutes.
                    punish.setDuration(300000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 2: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    punish.setDuration(600000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 3: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    punish.setDuration(1800000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 4: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    // 3600000 = 60 × 60000, one hour.
                    punish.setDuration(3600000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 5: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    punish.setDuration(7200000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 6: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    // 21600000 = 6 × 3600000, six hours. Slot 7 doubles it to twelve.
                    punish.setDuration(21600000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 7: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    punish.setDuration(43200000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 8: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    // 86400000 = 24 × 3600000, one day.
                    punish.setDuration(86400000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 9: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    punish.setDuration(172800000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 10: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    // 604800000 = 7 × 86400000, one week. Slot 11 doubles it to two weeks.
                    punish.setDuration(604800000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 11: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    punish.setDuration(1209600000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 12: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    // 2592000000 = 30 × 86400000. It is larger than Integer.MAX_VALUE
                    // (2147483647), so this and the later literals need the L suffix to compile.
                    punish.setDuration(2592000000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 13: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    punish.setDuration(5184000000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 14: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    punish.setDuration(7776000000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 15: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    // 10368000000 = 120 × 86400000, following 60 and 90 days in the two slots
                    // before.
                    punish.setDuration(10368000000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 16: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    // 31536000000 = 365 × 86400000, a 365-day year.
                    punish.setDuration(31536000000L);
                    gui.openConfirm(punish);
                    return;
                }
                case 17: {
                    p.closeInventory();
                    gui.removeItem(e.getCurrentItem(), p);
                    // -1 is the only non-positive value, a marker rather than a length. How it is
                    // treated is up to Punishment.
                    punish.setDuration(-1L);
                    gui.openConfirm(punish);
                    return;
                }
            }
        }
    }

}
