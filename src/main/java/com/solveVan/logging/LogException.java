package com.solveVan.logging;

/**
 * A data log cannot be started, written or stopped.
 */
public class LogException extends Exception {

	private static final long serialVersionUID = 1L;

	public LogException(String message) {
		super(message);
	}

	/**
	 * The cause keeps the IOException behind a failed start or stop.
	 */
	public LogException(String message, Throwable cause) {
		super(message, cause);
	}
}
