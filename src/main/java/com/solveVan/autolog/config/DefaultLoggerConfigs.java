package com.solveVan.autolog.config;

import com.solveVan.android.ui.preferences.AutoLoggingPreference;
import com.solveVan.config.Configuration;
import com.solveVan.config.types.ConfigType;

/**
 * The built-in logger configurations, used while auto logging is off: no start or stop
 * condition, so logging is started and stopped by hand.
 */
public final class DefaultLoggerConfigs {

	/**
	 * Made once at class load and shared by every user.
	 */
	public static final Configuration PRIMARY = manual("primary");
	public static final Configuration SECONDARY = manual("secondary");

	private DefaultLoggerConfigs() {
	}

	private static Configuration manual(String name) {
		// Both conditions are "0", which LogCondition.parse turns into null, so logging is by
		// hand.
		Configuration config = new Configuration(name, ConfigType.LOGGING, null);
		config.getProperties().setProperty(AutoLoggingPreference.START_CONDITION_KEY, "0");
		config.getProperties().setProperty(AutoLoggingPreference.STOP_CONDITION_KEY, "0");
		return config;
	}
}
