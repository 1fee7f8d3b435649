// Stand-in for the Bukkit API, which no registry here serves: only what the Coins plug-in calls.
package org.bukkit.command;

public class PluginCommand extends Command {

	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		// Unlike Bukkit, there is no permission check here, and a false result sends no usage
		// message.
		return executor.onCommand(sender, this, label, args);
	}
}
