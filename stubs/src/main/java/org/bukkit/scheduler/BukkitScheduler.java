// Stand-in for the Bukkit API, which no registry here serves: only what the Coins plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit's scheduler, these methods return nothing rather than the task or its id.
 */
public interface BukkitScheduler {

	/** Runs the task at once on another thread. */
	void runTaskAsynchronously(Plugin plugin, Runnable task);

	/** Runs the task on the server's main thread after that many ticks of 50 ms. */
	void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long ticks);
}
