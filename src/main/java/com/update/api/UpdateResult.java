package com.update.api;

/**
 * The update server's answer to one update check: a status (0 none, 1 or 2 an update is
 * available), the text to show the user, and where the new version is downloaded from.
 */
public final class UpdateResult {

	private final int status;
	private final String message;
	private final String downloadUrl;

	/**
	 * The values are stored as given; nothing here ties the status to the presence of a URL.
	 */
	public UpdateResult(int status, String message, String downloadUrl) {
		this.status = status;
		this.message = message;
		this.downloadUrl = downloadUrl;
	}

	public final int getStatus() {
		return this.status;
	}

	public final String getMessage() {
		return this.message;
	}

	/**
	 * The full address of the new version's package, or null when there is no update.
	 */
	public final String getDownloadUrl() {
		return this.downloadUrl;
	}
}
