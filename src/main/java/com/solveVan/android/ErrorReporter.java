package com.solveVan.android;

import com.solveVan.android.util.AppLog;

/**
 * Records the events and problems worth seeing in a problem report, in the app log.
 */
public final class ErrorReporter {

	private static final ErrorReporter instance = new ErrorReporter();

	public static ErrorReporter getInstance() {
		return instance;
	}

	/**
	 * Reports are logged as warnings and events as info, each under its own prefix.
	 */
	public final void log(String message) {
		AppLog.warn("Report: " + message);
	}

	public final void addEvent(String event) {
		AppLog.info("Event: " + event);
	}
}
