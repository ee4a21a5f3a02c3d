package com.solveVan.android.util;

/**
 * A file could not be read or does not hold what it should.
 */
public class FileLoadException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Always takes a cause, so the underlying failure is kept.
	 */
	public FileLoadException(String message, Throwable cause) {
		super(message, cause);
	}
}
