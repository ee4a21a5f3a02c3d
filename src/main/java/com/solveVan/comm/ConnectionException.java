package com.solveVan.comm;

/**
 * A link to a controller could not be made.
 */
public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries a message only, with no cause.
	 */
	public ConnectionException(String message) {
		super(message);
	}
}
