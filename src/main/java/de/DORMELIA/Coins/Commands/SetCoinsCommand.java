/*
 * Handles an admin command that overwrites a player's coin balance with a given amount. The sender
 * must be a player with "rank.admin", and parsing and the update run in an asynchronous task. The
 * target is the online player if found, otherwise a stored record under the typed name. A
 * completed update puts the sender into Coins.setcoinscd until a delayed main-thread task removes
 * them 100 ticks later.
 */
package de.DORMELIA.Coins.Commands;

import de.DORMELIA.Coins.Coins;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetCoinsCommand implements CommandExecutor {
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if(!(sender instanceof Player)) {
			sender.sendMessage(Coins.prefix + "§3Du musst ein §1Spieler §3sein, um diesen Befehl zu verwenden.");
			return true;
		}
		Player p = (Player) sender;
		// Checked on the calling thread before scheduling, so denied senders get the permission
		// message without any async work being queued.
		if(p.hasPermission("rank.admin")) {
			Bukkit.getScheduler().runTaskAsynchronously(Coins.plugin, new Runnable() {
				@Override
				public void run() {
					if(args.length == 0) {
						p.sendMessage(Coins.prefix + "§3Du musst einen §1Spieler §3angeben, um seine §6Coins §3zu setzen.");
						return;
					}
					if(args.length == 1) {
						p.sendMessage(Coins.prefix + "§3Du musst eine Anzahl an §6Coins §3angeben, um sie dem §1Spieler §3zu setzten.");
						return;
					}
					// Any argument count other than 0, 1 or 2 ends at the unknown-command message
					// below.
					if(args.length == 2) {
						if(!Coins.setcoinscd.contains(p)) {
							String name = args[0];
							Player player = Bukkit.getServer().getPlayerExact(name);

							try {
								int coins = Integer.valueOf(args[1]);
									// Zero is accepted here, unlike in the add and remove
									// commands, so a balance can be cleared. No overflow check is
									// needed because the value replaces the balance rather than
									// being added to it.
									if(coins >= 0) {
										if(player != null) {
											Coins.setCoins(player, coins);
											p.sendMessage(Coins.prefix + "§3Du hast die §6Coins §3von §1" + player.getName() + " §3auf §6" + coins + " §3gesetzt.");
											Coins.setcoinscd.add(p);
											Bukkit.getScheduler().scheduleSyncDelayedTask(Coins.plugin, new Runnable() {
												@Override
												public void run() {
													Coins.setcoinscd.remove(p);
												}
											}, 5*20);
											return;
										}else {
											// For an offline target the name must match an
											// existing record; no setCoins call is made for
											// unknown names.
											if(Coins.isUserExisting(name)) {
												Coins.setCoins(name, coins);
												p.sendMessage(Coins.prefix + "§3Du hast die §6Coins §3von §1" + Coins.getPlayer(name) + " §3auf §6" + coins + " §3gesetzt.");
												Coins.setcoinscd.add(p);
												Bukkit.getScheduler().scheduleSyncDelayedTask(Coins.plugin, new Runnable() {
													@Override
													public void run() {
														Coins.setcoinscd.remove(p);
													}
												}, 5*20);
												return;
											}else {
												p.sendMessage(Coins.prefix + "§3Der Spieler §1" + args[0] + " §3ist §cnicht §3in der Datenbank registriert.");
												return;
											}
										}
									}else {
										p.sendMessage(Coins.prefix + "§3Du musst eine Zahl zwischen §60 §3und §6" + Integer.MAX_VALUE + " §3eingeben.");
										return;
									}
							}catch (NumberFormatException ex) {
								ex.printStackTrace();
								p.sendMessage(Coins.prefix + "§3Du musst eine Zahl zwischen §60 §3und §6" + Integer.MAX_VALUE + " §3eingeben.");
								return;
							}
						}else {
							p.sendMessage(Coins.prefix + "§3Du darfst diesen Befehl nur alle §65 §3Sekunden ausführen.");
							return;
						}
					}
					p.sendMessage(Coins.prefix + "§3Dieser Befehl existiert §4nicht§3.");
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
