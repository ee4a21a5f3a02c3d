package com.solveVan.android.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on external storage.
 */
public final class StorageUtils {

	private static final String APP_FOLDER = "ShadowDash";

	private StorageUtils() {
	}

	public static File getAppDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
		dir.mkdirs();
		return dir;
	}

	/**
	 * The named folder under the app's directory, made when missing.
	 */
	public static File getDirectory(Context context, String name) {
		File dir = new File(getAppDirectory(), name);
		dir.mkdirs();
		return dir;
	}
}
