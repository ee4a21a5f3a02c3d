package com.solveVan.exceptions;

/**
 * No engine definition fits the controller, so the user has to provide one.
 */
public class ConfigRequiredException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message says why no definition fits.
	 */
	public ConfigRequiredException(String message) {
		super(message);
	}
}
