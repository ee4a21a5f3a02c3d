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

	/**
	 * Makes the folder on every call when it is missing. The mkdirs result is ignored because
	 * mkdirs also returns false for a folder that already exists.
	 */
	public static File getAppDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Where the app keeps its working files (comm debug log ...).
	 */
	public static File getStorage(Context context) {
		return getAppDirectory();
	}

	/**
	 * The folder that holds one folder per project.
	 */
	public static File getProjectsDirectory(Context context) {
		return getDirectory(context, "projects");
	}

	/**
	 * The files under a folder and its sub-folders.
	 */
	public static File[] listFiles(File dir) {
		java.util.List<File> files = new java.util.ArrayList<File>();
		collect(dir, files);
		return files.toArray(new File[files.size()]);
	}

	/**
	 * Goes depth first and lists files only, never folders. A null or unreadable folder (listFiles
	 * gives null) adds nothing, so callers get an empty array, never null.
	 */
	private static void collect(File dir, java.util.List<File> files) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					collect(child, files);
				} else {
					files.add(child);
				}
			}
		}
	}

	/**
	 * The logs kept outside any project.
	 */
	public static File[] listDefaultFiles(Context context) {
		return listFiles(getLogDirectory(context));
	}

	public static File getLogDirectory(Context context) {
		return getDirectory(context, com.solveVan.project.ProjectManager.logFolderName);
	}

	/**
	 * The named folder under the app's directory, made when missing.
	 */
	public static File getDirectory(Context context, String name) {
		File dir = new File(getAppDirectory(), name);
		dir.mkdirs();
		return dir;
	}

	/**
	 * The names of the project folders that hold a log folder, in name order.
	 */
	public static String[] getLogFolderNames(Context context) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		// listFiles gives null when the projects folder cannot be read; then there are no names.
		File[] projects = getProjectsDirectory(context).listFiles();
		if (projects != null) {
			for (File project : projects) {
				// Only projects with a log folder count; a project without logs is left out.
				if (new File(project, com.solveVan.project.ProjectManager.logFolderName).isDirectory()) {
					names.add(project.getName());
				}
			}
		}
		// Sorted so the result does not depend on the order in which the file system lists
		// entries.
		java.util.Collections.sort(names);
		return names.toArray(new String[names.size()]);
	}

	/**
	 * The log files directly in a log folder, in name order (log names start with their time);
	 * empty when the folder does not exist.
	 */
	public static File[] listLogFiles(File logFolder) {
		// Takes only plain files, directly in the folder; sub-folders are skipped, unlike
		// listFiles(File).
		File[] files = logFolder.listFiles(new java.io.FileFilter() {
			public boolean accept(File file) {
				return file.isFile();
			}
		});
		if (files == null) {
			return new File[0];
		}
		// File compares by path name, and within one folder that is name order.
		java.util.Arrays.sort(files);
		return files;
	}

	/**
	 * The logs kept outside any project, in name order.
	 */
	public static File[] getLogFiles(Context context) {
		return listLogFiles(getLogDirectory(context));
	}

	/**
	 * The names of all log files on the device, outside and inside projects: the files whose
	 * upload records are worth keeping.
	 */
	public static java.util.ArrayList getUploadedFiles(Context context) {
		// Holds names only, without folders, so the same log name in two folders appears twice.
		java.util.ArrayList names = new java.util.ArrayList();
		for (File file : getLogFiles(context)) {
			names.add(file.getName());
		}
		for (String folder : getLogFolderNames(context)) {
			File logFolder = new File(new File(getProjectsDirectory(context), folder), com.solveVan.project.ProjectManager.logFolderName);
			for (File file : listLogFiles(logFolder)) {
				names.add(file.getName());
			}
		}
		return names;
	}
}
