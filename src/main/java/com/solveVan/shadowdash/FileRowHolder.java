/*
 * Per-row view cache stored in a list row's tag. Its position is rewritten on each bind and read
 * by the row's listeners.
 */
package com.solveVan.shadowdash;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class FileRowHolder {
	final FileListAdapter adapter;
	TextView nameView;
	TextView sizeView;
	CheckBox checkBox;
	ImageView iconView;
	int position;
	ProgressBar progressBar;

	FileRowHolder(FileListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
