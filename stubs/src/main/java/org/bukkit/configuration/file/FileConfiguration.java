// Stand-in for the Bukkit 1.12.2 API.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public class FileConfiguration implements ConfigurationSection {
	private final Map<?, ?> values;

	public FileConfiguration(Map<?, ?> values) {
		this.values = values;
	}

	@Override
	public String getString(String path) {
		// Dotted paths stay one flat key, unlike Bukkit's nested sections.
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = values.get(path);
		return value instanceof Map ? new FileConfiguration((Map<?, ?>) value) : null;
	}
}
