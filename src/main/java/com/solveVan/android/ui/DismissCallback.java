package com.solveVan.android.ui;

/**
 * Callback that a CancelableDialog can consult before it closes.
 */
public interface DismissCallback {
	
	/**
	 * Called with no arguments.
	 */
	public void onDismissed();
	
	/*
	 * Returns whether the dialog may close.
	 */
	public boolean confirmClose();

}
