package com.solveVan.android;

/**
 * Shows short messages to the user.
 */
public interface ToastHandler {
	/**
	 * Shows message briefly to the user.
	 */
	public void showToast(String message);
}
