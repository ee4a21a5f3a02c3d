/*
 * Handles a choice in the file action dialog by matching the chosen label against
 * FileManagerActivity's static labels with equals. Each label runs one action on the selected
 * files. An unmatched label does nothing but refresh, and the list is refreshed after every
 * choice.
 */
package com.solveVan.shadowdash;

import android.content.DialogInterface;
import android.widget.Toast;

import com.solveVan.network.AuthenticationException;

import java.util.ArrayList;

final class FileManagerOptionsListener implements DialogInterface.OnClickListener {
	final FileManagerActivity activity;
	/**
	 * Indexed by the dialog's which argument, so its order must match the items the dialog shows.
	 */
	private final ArrayList options;

	FileManagerOptionsListener(FileManagerActivity activity, ArrayList options) {
		super();
		this.activity = activity;
		this.options = options;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String option = (String)this.options.get(which);
		if(option.equals(FileManagerActivity.cancelUploadLabel)) {
			this.activity.cancelUploadSelected();
		}
		else if(option.equals(FileManagerActivity.uploadAgainLabel) || option.equals(FileManagerActivity.uploadLabel)) {
			try {
				// The returned name is ignored; the call is made only to raise
				// AuthenticationException when sign-on is missing.
				SessionManager.getInstance().getValidUsername();
			}
			catch(AuthenticationException e) {
				// 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this.activity.getApplication(), "Sign On Required to upload files.", 0).show();
			}
			// The selected files are queued even when sign-on failed.
			this.activity.uploadSelected();
		}
		else if(option.equals(FileManagerActivity.deleteLabel)) {
			this.activity.deleteSelected();
		}
		else if(option.equals(FileManagerActivity.emailLabel)) {
			this.activity.shareSelectedFiles();
			// Sharing can change the files on disk, so the file list and storage figures are
			// reloaded afterwards.
			this.activity.loadLogFiles();
			this.activity.updateStorageInfo();
		}
		else if(option.equals(FileManagerActivity.dropboxLabel)) {
			this.activity.uploadSelectedToDropbox();
		}

		this.activity.refreshList();
	}
}
