package com.solveVan.errors;

import com.solveVan.exceptions.ProjectException;

/**
 * An engine definition's settings could not be applied or saved.
 */
public class ConfigurationException extends ProjectException {

	private static final long serialVersionUID = 1L;

	/**
	 * Used when a definition's settings are refused or cannot be saved.
	 */
	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
