package com.solveVan.android.storage;

/**
 * A dashboard could not be written to storage.
 */
public class DashboardSaveException extends Exception {

	private static final long serialVersionUID = 1L;

	public DashboardSaveException(String message) {
		super(message);
	}

	/**
	 * Keeps the I/O failure as the cause, so its stack trace reaches the log.
	 */
	public DashboardSaveException(String message, Throwable cause) {
		super(message, cause);
	}
}
