package com.solveVan.config;

import com.solveVan.android.util.AppLog;
import com.solveVan.config.types.ConfigType;
import com.solveVan.shadowdash.config.ConfigFiles;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The configurations of the engine definitions, one of each type per definition, kept in the
 * config folder as NAME + the type's extension ("default" when the name is empty, which is the
 * configuration used while no definition is active). Each is read once and then shared, so every
 * caller sees the same changes.
 */
public final class ConfigManager {

	private static final ConfigManager instance = new ConfigManager();

	private final Map<String, Configuration> configurations = new HashMap<String, Configuration>();

	public static ConfigManager getInstance() {
		return instance;
	}

	/**
	 * The configuration of that type for the named definition; an empty one when it has no file
	 * yet or its file cannot be read.
	 */
	public final synchronized Configuration getConfiguration(String name, ConfigType type) {
		// Enum names hold no newline, so the first newline splits the key and no two type and name
		// pairs share one.
		String key = type.name() + "\n" + name;
		Configuration configuration = configurations.get(key);
		if (configuration == null) {
			// An empty name becomes, for example, default.logging; a null name throws here.
			File file = new File(ConfigFiles.getConfigDir(), (name.length() == 0 ? "default" : name) + type.getExtension());
			configuration = new Configuration(name, type, file);
			try {
				configuration.load();
			} catch (IOException e) {
				AppLog.error("Cannot read " + file + ": " + e.getMessage());
			}
			// Stored even when loading failed, so a bad file is read only once and a later save
			// overwrites it.
			configurations.put(key, configuration);
		}
		return configuration;
	}
}
