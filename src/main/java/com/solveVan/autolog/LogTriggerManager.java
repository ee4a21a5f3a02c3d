package com.solveVan.autolog;

import com.solveVan.android.ui.preferences.AutoLoggingPreference;
import com.solveVan.common.PropertyUtil;
import com.solveVan.config.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * The auto-log trigger of each engine definition (by id), made from the start and stop
 * conditions of a logger configuration. AutoLogManager.reload(id) puts a changed trigger to work.
 */
public final class LogTriggerManager {

	private static final LogTriggerManager instance = new LogTriggerManager();

	private final Map<String, LogTrigger> triggers = new HashMap<String, LogTrigger>();

	public static LogTriggerManager getInstance() {
		return instance;
	}

	/**
	 * Makes the definition's trigger from the configuration's conditions, in place of the one
	 * it had.
	 *
	 * @throws IllegalArgumentException if a condition cannot be read
	 */
	public final synchronized void setConfig(String id, Configuration config) {
		// Both conditions are parsed before the map changes, so a bad one leaves the old trigger
		// in place. A missing key parses as manual.
		LogCondition start = LogCondition.parse(PropertyUtil.getString(config.getProperties(), AutoLoggingPreference.START_CONDITION_KEY, ""));
		LogCondition stop = LogCondition.parse(PropertyUtil.getString(config.getProperties(), AutoLoggingPreference.STOP_CONDITION_KEY, ""));
		// Replaces any earlier trigger for the id.
		triggers.put(id, new LogTrigger(start, stop));
	}

	/**
	 * The definition's trigger, or null when none was set.
	 */
	public final synchronized LogTrigger getTrigger(String id) {
		return triggers.get(id);
	}
}
