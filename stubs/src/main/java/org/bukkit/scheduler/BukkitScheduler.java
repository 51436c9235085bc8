/*
 * Stand-in for Bukkit's scheduler, not the real API: tasks wait in a queue until the Server's
 * ticks reach them.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private long tick;
	/** Due tick and task, in the order they were scheduled. */
	private final List<Object[]> tasks = new ArrayList<Object[]>();

	public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Object[] { tick + Math.max(1, delay), task });
	}

	public void runTask(JavaPlugin plugin, Runnable task) {
		runTaskLater(plugin, task, 1);
	}

	public boolean hasTasks() {
		return !tasks.isEmpty();
	}

	/** Runs the tasks due now; a task scheduled meanwhile waits for a later tick. */
	public void tick() {
		tick++;
		List<Runnable> due = new ArrayList<Runnable>();
		for (Iterator<Object[]> it = tasks.iterator(); it.hasNext();) {
			Object[] task = it.next();
			if ((Long) task[0] <= tick) {
				due.add((Runnable) task[1]);
				it.remove();
			}
		}
		for (Runnable task : due) {
			try {
				task.run();
			} catch (RuntimeException e) {
				Bukkit.getLogger().log(Level.SEVERE, "A task threw an exception", e);
			}
		}
	}
}
