package com.solveVan.shadowdash;

final class HideViewsRunnable implements Runnable {
	final FileManagerActivity activity;

	HideViewsRunnable(FileManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.uploadButton.setVisibility(4);
		this.activity.buttonLayout.setVisibility(4);
	}
}
