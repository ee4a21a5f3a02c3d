/*
 * When an item is selected, reloads the log files, tells the adapter its data changed and then
 * updates the storage info.
 */
package com.solveVan.shadowdash;

import android.view.View;
import android.widget.AdapterView;

final class FileManagerItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final FileManagerActivity activity;
	
	FileManagerItemSelectedListener(FileManagerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		activity.loadLogFiles();
		// The adapter is told about the change after loadLogFiles, so it redraws from the reloaded
		// list.
		activity.adapter.notifyDataSetChanged();
		activity.updateStorageInfo();

	}

	/**
	 * No selection leaves the list as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	
}
