package com.solveVan.events;

import java.util.HashMap;
import java.util.Map;

/**
 * The events of the app by source (the name of an engine definition) and name. The source ""
 * stands for any source: its event takes every state change that an event of the same name gets
 * from a named source.
 */
public final class EventMonitor {

	private static final EventMonitor instance = new EventMonitor();

	private final Map<String, MonitoredEvent> events = new HashMap<String, MonitoredEvent>();

	public static EventMonitor getInstance() {
		return instance;
	}

	/**
	 * The event of that source and name, created (false) on first use.
	 */
	public final synchronized MonitoredEvent getEvent(String source, String name) {
		// Source and name are joined with a newline, so one map holds every pair.
		String key = source + "\n" + name;
		MonitoredEvent event = events.get(key);
		if (event == null) {
			event = new MonitoredEvent();
			events.put(key, event);
		}
		return event;
	}

	/**
	 * Sets the state of a source's event, and of the any-source event of that name.
	 */
	public final void setState(String source, String name, boolean active) {
		getEvent(source, name).setActive(active);
		// The any-source event is set only from named sources; setting it directly sets just
		// itself.
		if (source.length() > 0) {
			// It follows the latest change of any source: A true, then B true, then A false leaves
			// it false.
			getEvent("", name).setActive(active);
		}
	}
}
