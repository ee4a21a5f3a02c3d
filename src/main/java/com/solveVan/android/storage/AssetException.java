package com.solveVan.android.storage;

/**
 * Files bundled with the app could not be copied out.
 */
public class AssetException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause is the IOException raised while copying.
	 */
	public AssetException(String message, Throwable cause) {
		super(message, cause);
	}
}
