/*
 * Shows coin balances: with no argument the sender's own, with one argument the named player's.
 * The named player is the online player if found, otherwise a record confirmed through
 * Coins.isUserExisting. After the sender-type check the work runs in an asynchronous task. Each
 * answered query puts the sender into Coins.coinscd until a delayed main-thread task removes them
 * 100 ticks later.
 */
package de.DORMELIA.Coins.Commands;

import de.DORMELIA.Coins.Coins;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CoinsCommand implements CommandExecutor {
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if(!(sender instanceof Player)) {
			sender.sendMessage(Coins.prefix + "§3Du musst ein §1Spieler §3sein, um diesen Befehl zu verwenden.");
			return true;
		}
		Player p = (Player) sender;
		// There is no permission check here, unlike the admin commands, so any player may query
		// balances.
		Bukkit.getScheduler().runTaskAsynchronously(Coins.plugin, new Runnable() {
			@Override
			public void run() {
				if(args.length == 0) {
					// Both argument forms share the one cooldown set, so checking one's own
					// balance and then another player's within five seconds is refused.
					if(!Coins.coinscd.contains(p)) {
						p.sendMessage(Coins.prefix + "§3Deine §6Coins §7>> §6" + Coins.getCoins(p) +"§3.");
						Coins.coinscd.add(p);
						Bukkit.getScheduler().scheduleSyncDelayedTask(Coins.plugin, new Runnable() {
							@Override
							public void run() {
								Coins.coinscd.remove(p);
							}
						}, 5*20);
						return;
					}else {
						p.sendMessage(Coins.prefix + "§3Du darfst diesen Befehl nur alle §65 §3Sekunden ausführen.");
						return;
					}
					
				}
				if(args.length == 1) {
					if(!Coins.coinscd.contains(p)) {
						String name = args[0];
						Player player = Bukkit.getServer().getPlayerExact(name);
						if(player != null) {
							p.sendMessage(Coins.prefix + " §1" + player.getName() + "'s §6Coins" + Coins.getCoins(player));
							Coins.coinscd.add(p);
							Bukkit.getScheduler().scheduleSyncDelayedTask(Coins.plugin, new Runnable() {
								@Override
								public void run() {
									Coins.coinscd.remove(p);
								}
							}, 5*20);
							return;
						}else {
							if(Coins.isUserExisting(name)) {
								p.sendMessage(Coins.prefix + "" + Coins.getPlayer(name) + "'s Coins  " + Coins.getCoins(name));
								Coins.coinscd.add(p);
								Bukkit.getScheduler().scheduleSyncDelayedTask(Coins.plugin, new Runnable() {
									@Override
									public void run() {
										Coins.coinscd.remove(p);
									}
								}, 5*20);
								return;
							}else {
								// Unlike the admin commands, a failed lookup also starts the
								// cooldown, so guesses at unknown names are limited to one per
								// five seconds.
								p.sendMessage(Coins.prefix + "§3Der §1Spieler " + args[0] + " §3ist nicht in der Datenbank registriert.");
								Coins.coinscd.add(p);
								Bukkit.getScheduler().scheduleSyncDelayedTask(Coins.plugin, new Runnable() {
									@Override
									public void run() {
										Coins.coinscd.remove(p);
									}
								}, 5*20);
								return;
							}
						}
					}else {
						p.sendMessage(Coins.prefix + "§3Du darfst diesen Befehl nur alle §65 §3Sekunden ausführen.");
						return;
					}					
				}
				// Reached only with two or more arguments, since the zero- and one-argument
				// branches always return.
				p.sendMessage(Coins.prefix + "§3Dieser Befehl existiert §4nicht§3.");
				return;
			}
		});
		return true;
	}

}
