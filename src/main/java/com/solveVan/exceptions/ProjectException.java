package com.solveVan.exceptions;

/**
 * A project, or one of its engine definitions, cannot be opened, used or closed.
 */
public class ProjectException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message names the project or definition and what failed.
	 */
	public ProjectException(String message) {
		super(message);
	}

	public ProjectException(String message, Throwable cause) {
		super(message, cause);
	}
}
