package com.solveVan.android.cloud;

import java.io.File;

/**
 * Hears what happens to files sent to the cloud. A listener takes only the events it needs.
 */
public interface FileActionListener {

	/** A file was put in the upload queue. */
	default void onQueued() {
	}

	/** The file's upload has begun. */
	default void onUploadStarted(File file) {
	}

	/** The file is stored in the cloud. */
	default void onUploadComplete(File file) {
	}

	/** The file's upload failed; message says why. */
	default void onUploadFailed(File file, String message) {
	}

	/** The file's upload state changed: queued, started, done, failed or cancelled. */
	default void onFileChanged(File file) {
	}

	/** The list of files changed as a whole. */
	default void onFilesChanged() {
	}

	/** The file was renamed to newName. */
	default void onFileRenamed(File file, String newName) {
	}

	/** The file no longer exists (for example deleted once uploaded). */
	default void onFileRemoved(File file) {
	}
}
