package com.solveVan.shadowdash;

/**
 * Thrown when a requested Controller cannot be found.
 */
public class ControllerNotFoundException extends Exception {

	private static final long serialVersionUID = 3788005948233833708L;

	/**
	 * The message is passed unchanged to Exception, so getMessage() returns it as given.
	 */
	public ControllerNotFoundException( String err ) {
		super(err);
	}
	
}
