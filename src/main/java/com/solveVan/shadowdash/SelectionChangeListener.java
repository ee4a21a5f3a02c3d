package com.solveVan.shadowdash;

import android.widget.CompoundButton;

final class SelectionChangeListener implements CompoundButton.OnCheckedChangeListener {
	final FileListAdapter adapter;

	SelectionChangeListener(FileListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		FileManagerActivity.toggleSelection(this.adapter.activity, FileManagerActivity.logFiles[((Integer)button.getTag()).intValue()]);
	}
}
