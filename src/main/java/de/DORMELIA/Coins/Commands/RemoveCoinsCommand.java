/*
 * Handles an admin command that lowers a player's coin balance by a positive amount without
 * letting it fall below zero. Like the add command, it requires a player sender with "rank.admin"
 * and does its work in an asynchronous task. It prefers the online player and falls back to a
 * stored name. After a completed removal it puts the sender into Coins.removecoinscd for 100
 * ticks.
 */
package de.DORMELIA.Coins.Commands;

import de.DORMELIA.Coins.Coins;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RemoveCoinsCommand implements CommandExecutor {
	
	/**
	 * Returns true on every path, so Bukkit never prints usage text for this command.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if(!(sender instanceof Player)) {
			sender.sendMessage(Coins.prefix + "§3Du musst ein §1Spieler §3sein, um diesen Befehl zu verwenden.");
			return true;
		}
		Player p = (Player) sender;
		if(p.hasPermission("rank.admin")) {
			Bukkit.getScheduler().runTaskAsynchronously(Coins.plugin, new Runnable() {
				@Override
				public void run() {
					if(args.length == 0) {
						p.sendMessage(Coins.prefix + "§3Du musst einen §1Spieler §3angeben, um seine Coins zu verringern.");
						return;
					}
					if(args.length == 1) {
						p.sendMessage(Coins.prefix + "§3Du musst eine Anzahl an §6Coins §3angeben, um sie dem Spieler zu entfernen.");
						return;
					}
					// Only the two-argument form (name, amount) is processed; longer input falls
					// through to the unknown-command message.
					if(args.length == 2) {
						if(!Coins.removecoinscd.contains(p)) {
							String name = args[0];
							Player player = Bukkit.getServer().getPlayerExact(name);
							try {
								int coins = Integer.valueOf(args[1]);
								// Zero and negative amounts are refused, so the accepted range is
								// 1 to Integer.MAX_VALUE, as the error message states.
								if(coins > 0) {
									if(player != null) {
										// Example: a balance of 30 with an amount of 50 gives -20,
										// so the removal is refused; an amount of 30 leaves
										// exactly 0 and is allowed.
										if((Coins.getCoins(player) - coins) >= 0) {
											Coins.removeCoins(player, coins);
											p.sendMessage(Coins.prefix + "§3Du hast die §6Coins §3von §1" + player.getName() + " §3um §6" + coins + " §3verringert.");
											// The cooldown starts only after a completed removal,
											// so refusals leave the sender free to retry
											// immediately.
											Coins.removecoinscd.add(p);
											Bukkit.getScheduler().scheduleSyncDelayedTask(Coins.plugin, new Runnable() {
												@Override
												public void run() {
													Coins.removecoinscd.remove(p);
												}
											}, 5*20);
											return;
										}else {
											// The reported maximum is the whole current balance,
											// since removing all of it reaches exactly zero.
											p.sendMessage(Coins.prefix + "§3Du kannst die §6Coins §3von §1" + player.getName() + " §3nur noch um §6" + Coins.getCoins(player) + " §3verringern.");
											return;
										}
									}else {
										if(Coins.isUserExisting(name)) {
											// The offline branch applies the same non-negative
											// rule to the balance stored under the typed name.
											if((Coins.getCoins(name) - coins) >= 0) {
												Coins.removeCoins(name, coins);
												p.sendMessage(Coins.prefix + "§3Du hast die §6Coins §3von §1" + Coins.getPlayer(name) + " §3um §6" + coins + " §3verringert.");
												Coins.removecoinscd.add(p);
												Bukkit.getScheduler().scheduleSyncDelayedTask(Coins.plugin, new Runnable() {
													@Override
													public void run() {
														Coins.removecoinscd.remove(p);
													}
												}, 5*20);
												return;
											}else {
												p.sendMessage(Coins.prefix + "§3Du kannst die §6Coins §3von §1" + name + " §3nur noch um §6" + Coins.getCoins(name) + " §3verringern.");
												return;
											}
										}else {
											p.sendMessage(Coins.prefix + "§3Der §3Spieler §1" + args[0] + " §3ist §cnicht §3in der Datenbank registriert.");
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
