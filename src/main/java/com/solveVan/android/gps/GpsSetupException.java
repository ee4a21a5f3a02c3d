package com.solveVan.android.gps;

/**
 * The GPS monitor could not be set up, so GPS cannot be started.
 */
public class GpsSetupException extends GpsStartException {

	private static final long serialVersionUID = 1L;

	/**
	 * Extends GpsStartException, so catching that also catches this.
	 */
	public GpsSetupException(String message) {
		super(message);
	}
}
