/*
 * Runnable that calls FileManagerActivity.refreshViews, so the call can be posted to a Handler or
 * view.
 */
package com.solveVan.shadowdash;

final class RefreshViewsRunnable implements Runnable{
	final FileManagerActivity activity;
	
	RefreshViewsRunnable(FileManagerActivity activity){
		this.activity = activity;
	}
	
    @Override
    public void run() {
        activity.refreshViews();
    }
}
