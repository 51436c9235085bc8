/*
 * Stand-in for Bukkit's Material, not the real API: only the item types the plugin names.
 */
package org.bukkit;

public enum Material {

	STAINED_GLASS_PANE, PAPER, RABBIT_FOOT, BOOK, REDSTONE_BLOCK, BEDROCK, EMERALD_BLOCK, BOOK_AND_QUILL;
}
