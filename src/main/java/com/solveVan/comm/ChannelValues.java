package com.solveVan.comm;

import java.util.HashMap;
import java.util.Map;

/**
 * Values that come from the app itself rather than from a controller (link state, GPS fix ...),
 * by name, for gauges and logs to read.
 */
public final class ChannelValues {

	private static ChannelValues instance = new ChannelValues();

	private final Map<String, Double> values = new HashMap<String, Double>();

	public static ChannelValues getInstance() {
		return instance;
	}

	/**
	 * Forgets every value.
	 */
	public static void reset() {
		// Puts in a new instance. Code that kept the old one from getInstance still sees the old
		// values.
		instance = new ChannelValues();
	}

	public final synchronized void setValue(String key, double value) {
		values.put(key, value);
	}

	public final synchronized double getValue(String key) {
		Double value = values.get(key);
		// An unknown key reads as 0, the same as a stored 0.
		return value == null ? 0 : value;
	}
}
