package com.solveVan.logging;

/**
 * The fields of a log cannot be changed while it is recording.
 */
public class LogBusyException extends LogException {

	private static final long serialVersionUID = 1L;

	public LogBusyException(String message) {
		// A LogException, so code that catches LogException catches this too.
		super(message);
	}
}
