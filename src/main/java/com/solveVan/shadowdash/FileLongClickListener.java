/*
 * A long press adds the row's file to the activity's selection if it is not already there, so no
 * duplicates are added. It then refreshes the list and opens the action dialog. Returning true
 * consumes the long press.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class FileLongClickListener implements View.OnLongClickListener {
	final FileManagerActivity activity;
	private FileRowHolder holder;

	FileLongClickListener(FileManagerActivity activity, FileRowHolder holder) {
		super();
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public final boolean onLongClick(View view) {
		if(!this.activity.selectedFiles.contains(FileManagerActivity.logFiles[this.holder.position])) {
			this.activity.selectedFiles.add(FileManagerActivity.logFiles[this.holder.position]);
		}

		this.activity.refreshList();
		this.activity.showActionDialog();
		return true;
	}
}
