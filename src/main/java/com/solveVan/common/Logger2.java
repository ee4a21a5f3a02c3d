package com.solveVan.common;

import com.solveVan.android.util.AppLog;

/**
 * The diagnostics log of the comm and project code; it writes to the app log.
 */
public final class Logger2 {

	private Logger2() {
	}

	public static void debug(String message) {
		AppLog.debug(message);
	}

	public static void info(String message) {
		AppLog.info(message);
	}

	public static void logWarning(String message) {
		AppLog.warn(message);
	}

	public static void error(String message) {
		AppLog.error(message);
	}

	public static void logException(Throwable error) {
		// Same as error(Throwable).
		error(error);
	}

	public static void error(Throwable error) {
		// valueOf turns a null message into the text "null", so the log call always gets a string.
		AppLog.log(String.valueOf(error.getMessage()), error);
	}
}
