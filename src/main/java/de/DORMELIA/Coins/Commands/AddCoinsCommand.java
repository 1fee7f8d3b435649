/*
 * Handles an admin command that raises a player's coin balance by a positive amount. The sender
 * must be a player with the "rank.admin" permission. The argument checks, balance lookups and
 * update then run in an asynchronous scheduler task. The target is the online player if one is
 * found, otherwise a stored record under the typed name. A completed raise puts the sender into
 * Coins.addcoinscd, and a delayed main-thread task takes them out again, so the set works as a
 * cooldown shared between the two tasks.
 */
package de.DORMELIA.Coins.Commands;

import de.DORMELIA.Coins.Coins;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AddCoinsCommand implements CommandExecutor {
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if(!(sender instanceof Player)) {
			sender.sendMessage(Coins.prefix + "§3Du musst ein §1Spieler §3sein, um diesen Befehl zu verwenden.");
			return true;
		}
		Player p = (Player) sender;
		if(p.hasPermission("rank.admin")) {
			// The permission check runs before scheduling, so only permitted senders start the
			// async task, which captures p and args.
			Bukkit.getScheduler().runTaskAsynchronously(Coins.plugin, new Runnable() {
				@Override
				public void run() {
					if(args.length == 0) {
						p.sendMessage(Coins.prefix + "§3Du musst einen §1Spieler §3angeben, um seine §6Coins §3zu erhöhen.");
						return;
					}
					if(args.length == 1) {
						p.sendMessage(Coins.prefix + "§3Du musst eine Anzahl an §6Coins angeben, um sie dem Spieler hinzuzufügen.");
						return;
					}
					// Only the two-argument form (name, amount) reaches the update; three or more
					// arguments skip every branch and end at the unknown-command message.
					if(args.length == 2) {
						// The cooldown is entered only after a completed raise, so refused or
						// mistyped attempts can be retried at once.
						if(!Coins.addcoinscd.contains(p)) {
							String name = args[0];
							Player player = Bukkit.getServer().getPlayerExact(name);
							try {
								// Integer.valueOf throws NumberFormatException for non-numeric
								// text and for values beyond int range such as "3000000000", and
								// the catch below handles both.
								int coins = Integer.valueOf(args[1]);
								if(coins > 0) {
									if(player != null) {
										// Overflow guard: where the int sum wraps negative, the
										// difference wraps negative too, so the amount is refused.
										if(Integer.MAX_VALUE - (Coins.getCoins(player) + coins) >= 0) {
											Coins.addCoins(player, coins);
											p.sendMessage(Coins.prefix + "§3Du hast die §6Coins §3von §1" + player.getName() + " §3um §6" + coins + " §3erhöht.");
											Coins.addcoinscd.add(p);
											Bukkit.getScheduler().scheduleSyncDelayedTask(Coins.plugin, new Runnable() {
												@Override
												public void run() {
													Coins.addcoinscd.remove(p);
												}
											}, 5*20);
											return;
										}else {
											// Reports the remaining headroom: a balance of
											// Integer.MAX_VALUE - 10 allows at most 10 more.
											p.sendMessage(Coins.prefix + "§3Du kannst die §6Coins von §1" + player.getName() + " §3nur noch um §6" + (Integer.MAX_VALUE - Coins.getCoins(player)) + " §1erhöhen.");
											return;
										}
									}else {
										// An offline target is addressed by name instead of by
										// Player object, with the same overflow check applied to
										// its stored balance.
										if(Coins.isUserExisting(name)) {
											if(Integer.MAX_VALUE - (Coins.getCoins(name) + coins) >= 0) {
												Coins.addCoins(name, coins);
												p.sendMessage(Coins.prefix + "§3Du hast die §6Coins von §1" + Coins.getPlayer(name) + " §3um §6" + coins + " §3erhöht.");
												Coins.addcoinscd.add(p);
												Bukkit.getScheduler().scheduleSyncDelayedTask(Coins.plugin, new Runnable() {
													@Override
													public void run() {
														Coins.addcoinscd.remove(p);
													}
												}, 5*20);
												return;
											}else {
												p.sendMessage(Coins.prefix + "§3Du kannst die §6Coins §3von §1" + Coins.getPlayer(name) + " §3nur noch um §6" + (Integer.MAX_VALUE - Coins.getCoins(name)) + " §3erhöhen.");
												return;
											}
										}else {
											p.sendMessage(Coins.prefix + "§3Der Spieler §1" + args[0] + " §3ist nicht in der Datenbank registriert.");
											return;
										}
									}
								}else {
									p.sendMessage(Coins.prefix + "§3Du musst eine Zahl zwischen §61 §3und §6" + Integer.MAX_VALUE + " §3eingeben.");
									return;
								}
							}catch (NumberFormatException ex) {
								ex.printStackTrace();
								p.sendMessage(Coins.prefix + "§3Du musst eine Zahl zwischen §61 §3und §6" + Integer.MAX_VALUE + " §3eingeben.");
								return;
							}
						}else {
							p.sendMessage(Coins.prefix + "§3Du darfst diesen Befehl nur alle §65 §3Sekunden ausführen.");
							return;
						}
					}
					p.sendMessage(Coins.prefix + "§3Dieser Befehl existiert §4nicht.");
					return;
				}
			});
			return true;
		}else {
			p.sendMessage(Coins.prefix + Coins.noperm);
			return true;
		}
	}

}
