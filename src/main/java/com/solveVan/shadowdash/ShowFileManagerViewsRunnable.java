/*
 * Runnable that makes the activity's button layout and upload button visible, so this view change
 * can be posted to run on the UI thread.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class ShowFileManagerViewsRunnable implements Runnable{
	final FileManagerActivity activity;
	
	ShowFileManagerViewsRunnable(FileManagerActivity activity){
		this.activity = activity;
	}
    @Override
    public void run() {
        activity.buttonLayout.setVisibility(View.VISIBLE); 
        activity.uploadButton.setVisibility(View.VISIBLE);
    }
}
