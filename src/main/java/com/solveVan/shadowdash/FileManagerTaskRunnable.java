package com.solveVan.shadowdash;

/**
 * Runnable that runs the activity's pending file task.
 */
final class FileManagerTaskRunnable implements Runnable{
	final FileManagerActivity activity;
	
	FileManagerTaskRunnable(FileManagerActivity activity){
		this.activity = activity;
	}
	
    @Override
    public void run() {
        activity.refreshViews();
    }
}
