/*
 * Click handler that asks FileManagerActivity to show its action dialog.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class FileManagerActionListener implements View.OnClickListener {

	final FileManagerActivity activity;
	
	FileManagerActionListener(FileManagerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showActionDialog();
	}

}
