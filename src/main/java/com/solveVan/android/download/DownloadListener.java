package com.solveVan.android.download;

import java.io.File;

/**
 * Follows one download made by {@link FileDownloader}.
 */
public interface DownloadListener {

	/** The download of url begins (once, before any retry). */
	void onDownloadStarted(String url);

	/**
	 * Part of the file has arrived; fraction runs from 0 to 1. Returning false cancels the
	 * download.
	 */
	boolean onProgress(float fraction);

	/**
	 * The download failed with one of FileDownloader's FAILED_ and CANCELLED statuses. Returning
	 * true tries it again from the start.
	 */
	boolean onFailure(int status);

	/** The whole file is on disk. */
	void onFileDownloaded(File file);
}
