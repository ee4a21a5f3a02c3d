package com.solveVan.events.builtin;

/**
 * Names of the events that the auto-log triggers set: the start condition and the stop condition
 * of an engine definition's logger configuration are met.
 */
public final class AutoLogEvents {

	public static final String autoLogStart = "autoLogStart";
	public static final String autoLogStop = "autoLogStop";

	/**
	 * Holds only the name constants.
	 */
	private AutoLogEvents() {
	}
}
