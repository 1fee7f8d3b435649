// Stand-in for the Bukkit API, which no registry here serves: only what the Coins plug-in calls.
package org.bukkit.configuration.file;

import java.util.Map;

/** The top-level keys of a YAML file. */
public class FileConfiguration {

	private final Map<String, Object> values;

	public FileConfiguration(Map<String, Object> values) {
		this.values = values;
	}

	public String getString(String path) {
		// Dotted paths reach no nested section here, unlike Bukkit.
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
