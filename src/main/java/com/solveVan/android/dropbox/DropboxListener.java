package com.solveVan.android.dropbox;

/**
 * Hears when Dropbox work ends or the set of files there changes.
 */
public interface DropboxListener {

	/**
	 * Called on the upload thread after each file, whether it was sent or failed.
	 */
	void uploadFinished();

	void downloadFinished();

	void deleteFinished();

	void listChanged();
}
