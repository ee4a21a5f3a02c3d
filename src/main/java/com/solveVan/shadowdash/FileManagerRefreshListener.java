/*
 * Dropbox callback that refreshes the file manager's list after an upload, a download or a delete
 * finishes, or when the list changes. All four callbacks make the same refreshList call.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.dropbox.DropboxListener;

final class FileManagerRefreshListener implements DropboxListener{
    final FileManagerActivity activity;
    
    FileManagerRefreshListener(FileManagerActivity activity){
    	this.activity = activity;
    }

	@Override
	public void uploadFinished() {
		activity.refreshList();
	}

	@Override
	public void downloadFinished() {
		activity.refreshList();
	}

	@Override
	public void deleteFinished() {
		activity.refreshList();
	}

	@Override
	public void listChanged() {
		activity.refreshList();
	}
}
