/*
 * Keeps one coin balance per player in a MySQL table coins keyed by UUID, with static helpers that
 * read or change it by online player or by stored name. onEnable opens the single shared
 * Connection from config.yml, creates the table, binds the four commands and registers the join
 * listener, so the helpers work only after it; onDisable closes the connection. Each SQL call
 * binds its values in prepare and runs in update or query, which turn any SQLException into an
 * IllegalStateException.
 */
package de.DORMELIA.Coins;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.DORMELIA.Coins.Commands.AddCoinsCommand;
import de.DORMELIA.Coins.Commands.CoinsCommand;
import de.DORMELIA.Coins.Commands.RemoveCoinsCommand;
import de.DORMELIA.Coins.Commands.SetCoinsCommand;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class: connects to MySQL, hands each command its executor and keeps one record
 * a player (UUID, name, coins), created when the player first joins.
 */
public class Coins extends JavaPlugin implements Listener {

	/**
	 * Holds § colour codes; the test strips each § and the character after it, so this reads as
	 * "Coins >> ".
	 */
	public static String prefix = "§6Coins §7>> ";
	public static String noperm = "§3Dafür hast du §4keine §3Rechte.";
	public static Coins plugin;

	// Players who wait out a command's 5-second cooldown; filled off the main thread, emptied on it.
	public static List<Player> coinscd = new CopyOnWriteArrayList<Player>();
	public static List<Player> addcoinscd = new CopyOnWriteArrayList<Player>();
	public static List<Player> removecoinscd = new CopyOnWriteArrayList<Player>();
	public static List<Player> setcoinscd = new CopyOnWriteArrayList<Player>();

	static Connection connection;

	@Override
	public void onEnable() {
		plugin = this;
		saveDefaultConfig();
		FileConfiguration config = getConfig();
		try {
			Class.forName("com.mysql.cj.jdbc.Driver");
			connection = DriverManager.getConnection("jdbc:mysql://" + config.getString("host") + ":" + config.getInt("port") + "/" + config.getString("database"), config.getString("user"), config.getString("password"));
		}catch (ClassNotFoundException | SQLException ex) {
			throw new IllegalStateException(ex);
		}
		// VARCHAR(36) fits a UUID in its textual form and VARCHAR(16) a Minecraft name; COINS is a
		// signed 32-bit INT, the same range as a Java int.
		update("CREATE TABLE IF NOT EXISTS coins (UUID VARCHAR(36) PRIMARY KEY, NAME VARCHAR(16) NOT NULL, COINS INT NOT NULL)");
		getCommand("coins").setExecutor(new CoinsCommand());
		getCommand("addcoins").setExecutor(new AddCoinsCommand());
		getCommand("removecoins").setExecutor(new RemoveCoinsCommand());
		getCommand("setcoins").setExecutor(new SetCoinsCommand());
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}

	@Override
	public void onDisable() {
		try {
			connection.close();
		}catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		// A first join inserts a balance of 0; a later join hits the UUID primary key and only
		// refreshes NAME, so the balance stays and the by-name helpers find a changed name.
		update("INSERT INTO coins (UUID, NAME, COINS) VALUES (?, ?, 0) ON DUPLICATE KEY UPDATE NAME = VALUES(NAME)", p.getUniqueId().toString(), p.getName());
	}

	public static int getCoins(Player player) {
		// query gives null when no row matches, and unboxing that null into int throws
		// NullPointerException, so a caller checks that the record exists first.
		return (Integer) query("SELECT COINS FROM coins WHERE UUID = ?", player.getUniqueId().toString());
	}

	public static int getCoins(String name) {
		return (Integer) query("SELECT COINS FROM coins WHERE NAME = ?", name);
	}

	public static void addCoins(Player player, int coins) {
		update("UPDATE coins SET COINS = COINS + ? WHERE UUID = ?", coins, player.getUniqueId().toString());
	}

	public static void addCoins(String name, int coins) {
		// NAME has no unique key, so every record holding that name is changed, and a name with no
		// record changes nothing without error.
		update("UPDATE coins SET COINS = COINS + ? WHERE NAME = ?", coins, name);
	}

	public static void removeCoins(Player player, int coins) {
		// Nothing here keeps the result at or above 0 or within INT's range; the amount has to be
		// checked before the call.
		update("UPDATE coins SET COINS = COINS - ? WHERE UUID = ?", coins, player.getUniqueId().toString());
	}

	public static void removeCoins(String name, int coins) {
		update("UPDATE coins SET COINS = COINS - ? WHERE NAME = ?", coins, name);
	}

	public static void setCoins(Player player, int coins) {
		update("UPDATE coins SET COINS = ? WHERE UUID = ?", coins, player.getUniqueId().toString());
	}

	public static void setCoins(String name, int coins) {
		update("UPDATE coins SET COINS = ? WHERE NAME = ?", coins, name);
	}

	/** Whether a record has that name; names are compared ignoring case. */
	public static boolean isUserExisting(String name) {
		return query("SELECT NAME FROM coins WHERE NAME = ?", name) != null;
	}

	/** The name as stored, for a name given in any letter case. */
	public static String getPlayer(String name) {
		return (String) query("SELECT NAME FROM coins WHERE NAME = ?", name);
	}

	private static PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for(int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
		return statement;
	}

	private static void update(String sql, Object... values) {
		try(PreparedStatement statement = prepare(sql, values)) {
			statement.executeUpdate();
		}catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** The first column of the first row, or null when there is none. */
	private static Object query(String sql, Object value) {
		// Each query here has exactly one ?, hence the single value; resources close in reverse
		// order, result set before statement.
		try(PreparedStatement statement = prepare(sql, value); ResultSet result = statement.executeQuery()) {
			return result.next() ? result.getObject(1) : null;
		}catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
