package com.solveVan.exceptions;

/**
 * A tune file cannot be read, does not fit the engine definition, or cannot be written.
 */
public class TuneFileException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message names the file or what in it is wrong.
	 */
	public TuneFileException(String message) {
		super(message);
	}

	public TuneFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
