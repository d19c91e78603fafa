/* Stand-in for the Bukkit API's BukkitScheduler: repeating tasks run on server ticks, others off the main thread. */
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private static final class Task {
		final JavaPlugin plugin;
		final Runnable runnable;
		final long period;
		long next;

		Task(JavaPlugin plugin, Runnable runnable, long next, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	private final List<Task> tasks = new CopyOnWriteArrayList<>();
	private long currentTick;
	private int lastId;

	/** Runs the task after delay ticks, then every period ticks; 0 for either means the next tick. */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(plugin, task, currentTick + Math.max(1L, delay), Math.max(1L, period)));
		return ++lastId;
	}

	public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
		new Thread(task, plugin.getName() + " async task").start();
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	/** One server tick: runs every task that is due. */
	public void tick() {
		currentTick++;
		for (Task task : tasks)
			if (task.next <= currentTick) {
				task.next = currentTick + task.period;
				task.runnable.run();
			}
	}
}
