/*
 * Hides the file manager's upload button and button layout with INVISIBLE, so both still keep
 * their space in the layout.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class HideFileManagerViewsRunnable implements Runnable {
	final FileManagerActivity activity;

	HideFileManagerViewsRunnable(FileManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.uploadButton.setVisibility(View.INVISIBLE);
		this.activity.buttonLayout.setVisibility(View.INVISIBLE);
	}
}
