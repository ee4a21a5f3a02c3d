package com.solveVan.data;

/**
 * The app that writes a file, named in the file.
 */
public interface AppIdentity {

	String getAppName();

	/**
	 * Written beside the app name into saved files.
	 */
	String getAppVersion();
}
