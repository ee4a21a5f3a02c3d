package com.solveVan.shadowdash;

import android.widget.CompoundButton;

import java.io.File;

/**
 * Reads the row position from the box's Integer tag, which the adapter sets before setChecked.
 */
final class SelectionChangeListener implements CompoundButton.OnCheckedChangeListener {
	final FileListAdapter adapter;

	SelectionChangeListener(FileListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Binding a row sets the box to the file's state, which changes nothing here.
		File file = FileManagerActivity.logFiles[((Integer)button.getTag()).intValue()];
		// Toggles only on a mismatch, so one tap changes the selection exactly once.
		if(isChecked != this.adapter.activity.selectedFiles.contains(file)) {
			this.adapter.activity.toggleSelection(file);
		}
	}
}
