package com.solveVan.android.gps;

/**
 * GPS could not be started: the location service refused the request for updates.
 */
public class GpsStartException extends GpsException {

	private static final long serialVersionUID = 1L;

	/**
	 * Extends GpsException, so catching that also catches this.
	 */
	public GpsStartException(String message) {
		super(message);
	}
}
