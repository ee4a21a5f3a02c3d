package com.solveVan.events;

/**
 * Told when a monitored event becomes true (triggered) and when it stops being true (cleared).
 */
public interface EventTriggerListener {
	/**
	 * Runs on the main thread, once per change to true.
	 */
	public void triggered();
	public void cleared();
}
