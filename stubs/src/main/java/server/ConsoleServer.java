// Stand-in for the Minecraft server, which no registry here serves: it loads the plug-in from its
// plugin.yml as a server does and takes console lines from standard input (see the README).
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, BukkitScheduler, PluginManager {

	private final Consumer<String> out;
	private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
	private final ExecutorService async = Executors.newCachedThreadPool();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> online = new ConcurrentHashMap<>();
	private final Set<String> ops = ConcurrentHashMap.newKeySet();
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();
	private final CommandSender console = new Sender("Console");
	private JavaPlugin plugin;

	/** Every message that a player or the console gets goes to out as "[NAME] message". */
	public ConsoleServer(Consumer<String> out) {
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		ConsoleServer server = new ConsoleServer(stdout::println);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line; (line = in.readLine()) != null;) {
			try {
				server.type(line);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		server.stop();
		System.exit(0);
	}

	/** Reads plugin.yml, creates the main class and enables it on the main thread. */
	public void start() throws Exception {
		Bukkit.setServer(this);
		Map<String, Object> description;
		try(InputStream in = ConsoleServer.class.getResourceAsStream("/plugin.yml")) {
			description = new Yaml().load(in);
		}
		for(Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put(name.toString(), new PluginCommand());
		}
		plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
		plugin.init(new File("plugins", description.get("name").toString()));
		mainThread.submit(plugin::onEnable).get();
	}

	/** Handles one console line on the main thread and returns when it is done. */
	public void type(String line) throws Exception {
		mainThread.submit(() -> {
			handle(line.trim().split("\\s+"));
			return null;
		}).get();
	}

	/** Waits for the running tasks, then disables the plug-in. */
	public void stop() throws Exception {
		async.shutdown();
		async.awaitTermination(1, TimeUnit.MINUTES);
		mainThread.submit(plugin::onDisable).get();
		mainThread.shutdownNow();
	}

	private void handle(String[] words) throws Exception {
		String name = words[0];
		if(name.startsWith("/")) {
			dispatch(console, words, 0);
		}else if(words.length > 1 && words[1].startsWith("/")) {
			Player player = getPlayerExact(name);
			if(player == null) {
				console.sendMessage(name + " is not online.");
			}else {
				dispatch(player, words, 1);
			}
		}else if(words.length == 2 && name.equals("join")) {
			Player player = new OnlinePlayer(words[1]);
			online.put(words[1].toLowerCase(), player);
			PlayerJoinEvent event = new PlayerJoinEvent(player);
			// Only a join reaches listeners here; Bukkit passes every event it fires to the
			// handlers declared for its type.
			for(Listener listener : listeners) {
				for(Method method : listener.getClass().getMethods()) {
					if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == PlayerJoinEvent.class) {
						method.invoke(listener, event);
					}
				}
			}
		}else if(words.length == 2 && name.equals("quit")) {
			// Only drops the player from the online map; a Bukkit server also fires a
			// PlayerQuitEvent, which this never does.
			online.remove(words[1].toLowerCase());
		}else if(words.length == 2 && name.equals("op")) {
			ops.add(words[1].toLowerCase());
		}else if(!name.isEmpty()) {
			console.sendMessage("Unknown line; try join NAME, quit NAME, op NAME, NAME /command or /command.");
		}
	}

	private void dispatch(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		PluginCommand command = commands.get(label.toLowerCase());
		if(command == null) {
			sender.sendMessage("Unknown command.");
			return;
		}
		command.execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
	}

	@Override
	public Player getPlayerExact(String name) {
		return online.get(name.toLowerCase());
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	@Override
	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		async.execute(task);
	}

	@Override
	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long ticks) {
		// Each tick counts as a fixed 50 ms of wall time, while a Bukkit server's ticks come later
		// when the server lags.
		mainThread.schedule(task, ticks * 50, TimeUnit.MILLISECONDS);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	private class Sender implements CommandSender {

		private final String name;

		Sender(String name) {
			this.name = name;
		}

		@Override
		public void sendMessage(String message) {
			out.accept("[" + name + "] " + message);
		}

		@Override
		public String getName() {
			return name;
		}
	}

	/** Operators have every permission, others none; the same name always gets the same UUID. */
	private class OnlinePlayer extends Sender implements Player {

		OnlinePlayer(String name) {
			super(name);
		}

		@Override
		public boolean hasPermission(String permission) {
			// Operators pass every check and others none; Bukkit instead grants non-operators the
			// permissions whose default is true.
			return ops.contains(getName().toLowerCase());
		}

		@Override
		public UUID getUniqueId() {
			return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
		}
	}
}
