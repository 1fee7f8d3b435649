// Stand-in for the Bukkit API, which no registry here serves: only what the Coins plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

	/** The listener's methods marked @EventHandler are called with each event of their parameter's type. */
	void registerEvents(Listener listener, Plugin plugin);
}
