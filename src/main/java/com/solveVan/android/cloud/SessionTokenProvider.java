package com.solveVan.android.cloud;

/**
 * Gives the signed-in user's session token for requests to the online services.
 */
public interface SessionTokenProvider {

	/**
	 * The current session token, signing in again with saved credentials when needed; null or
	 * empty when no one is signed in.
	 */
	String getToken();
}
