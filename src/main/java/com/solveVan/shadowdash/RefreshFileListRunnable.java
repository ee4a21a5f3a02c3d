package com.solveVan.shadowdash;

/**
 * Runnable that updates the activity's storage information.
 */
final class RefreshFileListRunnable implements Runnable {
	
	final FileManagerActivity activity;
	
	RefreshFileListRunnable(FileManagerActivity activity){
		this.activity = activity;
	}
	
    @Override
    public void run() {
		activity.updateStorageInfo();
	}

}
