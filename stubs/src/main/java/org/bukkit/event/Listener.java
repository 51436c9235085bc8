/*
 * Stand-in for Bukkit's Listener, not the real API: marks a class with @EventHandler methods.
 */
package org.bukkit.event;

public interface Listener {
}
