/*
 * Stand-in for Bukkit's PluginManager, not the real API: calls the @EventHandler methods of the
 * registered listeners, LOWEST priority first.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Server server;
	/** Handler methods in the order they were registered. */
	private final List<Method> methods = new ArrayList<Method>();
	private final List<Listener> listeners = new ArrayList<Listener>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				methods.add(method);
				listeners.add(listener);
			}
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		server.disable(plugin);
	}

	/** A handler that throws is logged, and the others still run. */
	public void callEvent(Object event) {
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < methods.size(); i++) {
			if (methods.get(i).getParameterTypes()[0].isInstance(event)) {
				order.add(i);
			}
		}
		order.sort(Comparator.comparing(i -> methods.get(i).getAnnotation(EventHandler.class).priority()));
		for (int i : order) {
			try {
				methods.get(i).invoke(listeners.get(i), event);
			} catch (InvocationTargetException | IllegalAccessException e) {
				Bukkit.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to "
						+ listeners.get(i).getClass().getSimpleName(), e.getCause() == null ? e : e.getCause());
			}
		}
	}
}
