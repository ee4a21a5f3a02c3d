package com.solveVan.comm;

/**
 * A controller did not answer a command, or answered wrongly.
 */
public class ControllerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ControllerException(String message) {
		super(message);
	}

	/**
	 * Keeps the lower-level failure as the cause, so its stack trace is not lost.
	 */
	public ControllerException(String message, Throwable cause) {
		super(message, cause);
	}
}
