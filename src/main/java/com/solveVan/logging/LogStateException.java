package com.solveVan.logging;

/**
 * The data logger is asked for before it has been created.
 */
public class LogStateException extends Exception {

	private static final long serialVersionUID = 1L;

	public LogStateException(String message) {
		// Not a LogException, so catching LogException does not catch it.
		super(message);
	}
}
