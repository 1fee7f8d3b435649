// Stand-in for the Bukkit API, which no registry here serves: only what the Coins plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {

	private File dataFolder;
	private FileConfiguration config;

	/** Called by the server before onEnable: the plug-in's folder, plugins/NAME. */
	public final void init(File dataFolder) {
		this.dataFolder = dataFolder;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginCommand getCommand(String name) {
		return Bukkit.getServer().getPluginCommand(name);
	}

	/** Copies the jar's config.yml into the plug-in's folder unless one is there. */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if(file.exists()) {
			return;
		}
		dataFolder.mkdirs();
		try(InputStream in = getClass().getResourceAsStream("/config.yml")) {
			Files.copy(in, file.toPath());
		}catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/** The config.yml in the plug-in's folder, read once. */
	public FileConfiguration getConfig() {
		// Unlike Bukkit, keys missing from the file get no default from the jar's config.yml.
		if(config == null) {
			try(InputStream in = Files.newInputStream(new File(dataFolder, "config.yml").toPath())) {
				config = new FileConfiguration(new Yaml().load(in));
			}catch (IOException ex) {
				throw new UncheckedIOException(ex);
			}
		}
		return config;
	}
}
