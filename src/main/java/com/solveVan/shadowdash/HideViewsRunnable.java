package com.solveVan.shadowdash;

import android.view.View;

final class HideViewsRunnable implements Runnable {
	final FileManagerActivity activity;

	HideViewsRunnable(FileManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.uploadButton.setVisibility(View.INVISIBLE);
		this.activity.buttonLayout.setVisibility(View.INVISIBLE);
	}
}
