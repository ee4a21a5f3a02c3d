package com.solveVan.android;

/**
 * The application object that owns the app's background service.
 */
public interface ServiceHost {
	/**
	 * Stops the background service this application object owns.
	 */
	public void stop();
}
