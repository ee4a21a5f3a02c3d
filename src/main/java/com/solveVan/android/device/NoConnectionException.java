package com.solveVan.android.device;

/**
 * No link is open, so the controller's realtime data cannot be read.
 */
public class NoConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message, with no cause.
	 */
	public NoConnectionException(String message) {
		super(message);
	}
}
