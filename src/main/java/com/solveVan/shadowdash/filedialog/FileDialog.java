/*
 * Lists the matching files of one folder in name order and hands the tapped file's absolute path
 * back to the caller. The list is built once in onCreate. A tapped row is mapped back to its file
 * by position, so files and the adapter's names must keep the same order.
 */
package com.solveVan.shadowdash.filedialog;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists the files of a folder (START_PATH) whose names end with one of the given endings
 * (FORMAT_FILTER) and returns the chosen file's path as RESULT_PATH. Closed without a choice, it
 * returns RESULT_CANCELED with no RESULT_PATH value.
 */
public class FileDialog extends ListActivity {

	public static final String START_PATH = "START_PATH";
	public static final String FORMAT_FILTER = "FORMAT_FILTER";
	public static final String RESULT_PATH = "RESULT_PATH";

	private File[] files = new File[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cancel result is set first, so leaving with Back returns it without further code.
		setResult(RESULT_CANCELED, new Intent().putExtra(RESULT_PATH, (String) null));

		// START_PATH must be present, since a null path makes the File constructor throw
		// NullPointerException.
		File folder = new File(getIntent().getStringExtra(START_PATH));
		final String[] filter = getIntent().getStringArrayExtra(FORMAT_FILTER);
		setTitle(folder.getPath());

		File[] found = folder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (!file.isFile()) {
					return false;
				}
				// Without FORMAT_FILTER every plain file is listed; folders never are.
				if (filter == null) {
					return true;
				}
				// Both sides are lowercased with Locale.US, so a filter ending ".ECU" matches
				// "tune.ecu".
				String name = file.getName().toLowerCase(Locale.US);
				for (String ending : filter) {
					if (name.endsWith(ending.toLowerCase(Locale.US))) {
						return true;
					}
				}
				return false;
			}
		});
		// listFiles returns null when the path is not a readable folder, and the list then stays
		// empty.
		if (found != null) {
			Arrays.sort(found);
			files = found;
		}
		List<String> names = new ArrayList<String>();
		for (File file : files) {
			names.add(file.getName());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// position indexes files directly, because the adapter rows were built from the same array
		// in the same order.
		setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, files[position].getAbsolutePath()));
		finish();
	}
}
