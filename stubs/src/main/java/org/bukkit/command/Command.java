// Stand-in for the Bukkit API, which no registry here serves: only what the Coins plug-in calls.
package org.bukkit.command;

public abstract class Command {

	public abstract boolean execute(CommandSender sender, String label, String[] args);
}
