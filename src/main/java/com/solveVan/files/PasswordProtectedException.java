package com.solveVan.files;

import com.solveVan.exceptions.TuneFileException;

/**
 * A tune file says that it is password protected, so it is not loaded.
 */
public class PasswordProtectedException extends TuneFileException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message names the protected file.
	 */
	public PasswordProtectedException(String message) {
		super(message);
	}
}
