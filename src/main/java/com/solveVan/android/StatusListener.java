package com.solveVan.android;

/**
 * Shows the app's current status line.
 */
public interface StatusListener {
	/**
	 * Called with each reported status, on the reporting thread and outside the reporter's lock.
	 */
	public void setStatusMessage(String message);
}
