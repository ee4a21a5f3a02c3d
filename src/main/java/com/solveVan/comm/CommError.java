package com.solveVan.comm;

/**
 * A command that the controller did not carry out, and why.
 */
public final class CommError {

	private final String message;

	/**
	 * The message is kept as given and is also what toString returns.
	 */
	public CommError(String message) {
		this.message = message;
	}

	public final String getMessage() {
		return message;
	}

	@Override
	public final String toString() {
		return message;
	}
}
