// Stand-in for the Bukkit API, which no registry here serves: only what the Coins plug-in calls.
package org.bukkit;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

	/** The online player of that name, in any letter case, or null. */
	Player getPlayerExact(String name);

	BukkitScheduler getScheduler();

	PluginManager getPluginManager();

	/** The command that plugin.yml declares under that name, or null. */
	PluginCommand getPluginCommand(String name);
}
