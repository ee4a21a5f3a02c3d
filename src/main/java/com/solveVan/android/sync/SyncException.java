package com.solveVan.android.sync;

/**
 * A sync with the online services could not be done.
 */
public final class SyncException extends Exception {

	/**
	 * Takes a message only, with no cause.
	 */
	public SyncException(String message) {
		super(message);
	}
}
