/*
 * Runnable that calls FileManagerActivity.updateStorageInfo, so the update can be posted to run
 * later.
 */
package com.solveVan.shadowdash;

final class StorageInfoRunnable implements Runnable {
	
	final FileManagerActivity activity;
	
	StorageInfoRunnable(FileManagerActivity activity){
		this.activity = activity;
	}
	
    @Override
    public void run() {
		activity.updateStorageInfo();
	}

}
