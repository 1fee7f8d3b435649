/*
 * Runs the plug-in end to end on a ConsoleServer whose every message lands in the messages queue:
 * start boots the server once for all tests, empty wipes the table and the queue before each test,
 * and each test types console lines and compares the answers or the stored balances. The table is
 * reached through the plug-in's own connection, so the database named in config.yml must be
 * running, and answers are compared in German with colour codes removed.
 */
package de.DORMELIA.Coins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.ConsoleServer;

/** Every job as players type it on the console server, with the plug-in loaded from plugin.yml, against MariaDB. */
class CoinsTest {

	/**
	 * A blocking queue because commands may answer from other threads while the test waits in
	 * poll.
	 */
	static final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
	static ConsoleServer server;

	@BeforeAll
	static void start() throws Exception {
		server = new ConsoleServer(messages::add);
		server.start();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	@BeforeEach
	void empty() throws Exception {
		// Uses the connection that onEnable opened, so start has to have run.
		Coins.connection.createStatement().executeUpdate("DELETE FROM coins");
		messages.clear();
	}

	static void type(String... lines) throws Exception {
		for(String line : lines) {
			server.type(line);
		}
	}

	/** Types the line and checks the answer that comes back, colour codes left out. */
	static void expect(String line, String answer) throws Exception {
		type(line);
		// A command may answer from another thread, so this waits up to 10 seconds; no answer
		// gives null and fails the assertion. "§6Coins §7>> " becomes "Coins >> ".
		String message = messages.poll(10, TimeUnit.SECONDS);
		assertEquals(answer, message == null ? null : message.replaceAll("§.", ""));
	}

	/** The stored balance of that name, or null where no record has it. */
	static Integer stored(String name) throws Exception {
		try(PreparedStatement statement = Coins.connection.prepareStatement("SELECT COINS FROM coins WHERE NAME = ?")) {
			statement.setString(1, name);
			ResultSet result = statement.executeQuery();
			return result.next() ? result.getInt(1) : null;
		}
	}

	@Test
	void startCreatesTableAndJoinAddsRecordOnce() throws Exception {
		// Dropping the table and restarting makes onEnable's CREATE TABLE IF NOT EXISTS build it
		// anew; stop closes the old connection and start opens a new one.
		Coins.connection.createStatement().executeUpdate("DROP TABLE coins");
		server.stop();
		start();
		type("join Alice");
		assertEquals(0, stored("Alice"));
		Coins.setCoins("Alice", 9);
		// The player's UUID comes from the name, so rejoining hits the same key and the balance of
		// 9 survives.
		type("quit Alice", "join Alice");
		assertEquals(9, stored("Alice"));
	}

	@Test
	void coinsShowsBalances() throws Exception {
		type("join Alice", "join Bob", "join Carol", "join Dave");
		Coins.setCoins("Bob", 50);
		expect("Alice /coins", "[Alice] Coins >> Deine Coins >> 0.");
		expect("Bob /coins Alice", "[Bob] Coins >>  Alice's Coins0");
		type("quit Bob");
		// Bob is offline here, so the lookup goes by name; the answer shows the stored spelling,
		// not bOB.
		expect("Carol /coins bOB", "[Carol] Coins >> Bob's Coins  50");
		expect("Dave /coins Nobody", "[Dave] Coins >> Der Spieler Nobody ist nicht in der Datenbank registriert.");
		expect("/coins", "[Console] Coins >> Du musst ein Spieler sein, um diesen Befehl zu verwenden.");
	}

	@Test
	void coinsCooldown() throws Exception {
		type("join Alice");
		expect("Alice /coins", "[Alice] Coins >> Deine Coins >> 0.");
		// The command answers before it starts the cooldown.
		Player alice = Bukkit.getServer().getPlayerExact("Alice");
		// Polls at most 100 times every 10 ms, about 1 second, until Alice is in the cooldown
		// list.
		for(int i = 0; i < 100 && !Coins.coinscd.contains(alice); i++) {
			Thread.sleep(10);
		}
		expect("Alice /coins", "[Alice] Coins >> Du darfst diesen Befehl nur alle 5 Sekunden ausführen.");
		// 5.5 seconds outlasts the 5-second cooldown with half a second to spare.
		Thread.sleep(5500);
		expect("Alice /coins", "[Alice] Coins >> Deine Coins >> 0.");
	}

	@Test
	void addCoinsOnlineAndOffline() throws Exception {
		type("join Alice", "join Bob", "join Carol", "op Alice", "op Carol");
		expect("Alice /addcoins Bob 50", "[Alice] Coins >> Du hast die Coins von Bob um 50 erhöht.");
		type("quit Bob");
		expect("Carol /addcoins bob 5", "[Carol] Coins >> Du hast die Coins von Bob um 5 erhöht.");
		assertEquals(55, stored("Bob"));
	}

	@Test
	void addCoinsRefusals() throws Exception {
		type("join Alice", "join Bob", "op Alice");
		expect("Bob /addcoins Alice 5", "[Bob] Coins >> Dafür hast du keine Rechte.");
		expect("Alice /addcoins Bob 0", "[Alice] Coins >> Du musst eine Zahl zwischen 1 und 2147483647 eingeben.");
		expect("Alice /addcoins Bob viele", "[Alice] Coins >> Du musst eine Zahl zwischen 1 und 2147483647 eingeben.");
		Coins.setCoins("Bob", 2147483000);
		// 2147483647 − 2147483000 = 647, so adding 1000 would pass INT's maximum; the command
		// refuses and the balance stays.
		expect("Alice /addcoins Bob 1000", "[Alice] Coins >> Du kannst die Coins von Bob nur noch um 647 erhöhen.");
		assertEquals(2147483000, stored("Bob"));
	}

	@Test
	void removeCoinsNeverBelowZero() throws Exception {
		type("join Alice", "join Bob", "join Carol", "op Alice", "op Carol");
		Coins.setCoins("Bob", 30);
		expect("Alice /removecoins Bob 20", "[Alice] Coins >> Du hast die Coins von Bob um 20 verringert.");
		// 30 − 20 leaves 10, so taking 11 is refused.
		expect("Carol /removecoins Bob 11", "[Carol] Coins >> Du kannst die Coins von Bob nur noch um 10 verringern.");
		type("quit Bob");
		expect("Carol /removecoins bob 10", "[Carol] Coins >> Du hast die Coins von Bob um 10 verringert.");
		assertEquals(0, stored("Bob"));
	}

	@Test
	void setCoins() throws Exception {
		type("join Alice", "join Bob", "join Carol", "op Alice", "op Carol");
		// setcoins takes 0 as its lowest value, where addcoins asks for at least 1.
		expect("Alice /setcoins Bob -1", "[Alice] Coins >> Du musst eine Zahl zwischen 0 und 2147483647 eingeben.");
		expect("Alice /setcoins Nobody 5", "[Alice] Coins >> Der Spieler Nobody ist nicht in der Datenbank registriert.");
		expect("Alice /setcoins Bob 7", "[Alice] Coins >> Du hast die Coins von Bob auf 7 gesetzt.");
		assertEquals(7, stored("Bob"));
		type("quit Bob");
		expect("Carol /setcoins bob 0", "[Carol] Coins >> Du hast die Coins von Bob auf 0 gesetzt.");
		assertEquals(0, stored("Bob"));
	}
}
