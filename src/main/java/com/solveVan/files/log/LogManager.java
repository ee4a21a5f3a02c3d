package com.solveVan.files.log;

/**
 * Holds the app's text data log writer.
 */
public final class LogManager {

	/**
	 * One writer for the whole app, created when the class loads.
	 */
	private static final LogWriter writer = new LogWriter();

	private LogManager() {
	}

	public static LogWriter getInstance() {
		return writer;
	}
}
