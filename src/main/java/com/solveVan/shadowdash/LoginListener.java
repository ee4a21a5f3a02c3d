package com.solveVan.shadowdash;

/** Listener for session login/logout state changes. */
public interface LoginListener {
	/**
	 * These are called on whichever thread runs login, which may be a background login thread.
	 */
	void onLoggedIn();
	void onLoggedOut();
	void onLoginFailed();
}
