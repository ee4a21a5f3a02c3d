package com.solveVan.resources;

import com.solveVan.R;

/**
 * The connection status texts of the main screen.
 */
public final class StringRes {
	public static final int status_connected = R.string.status_connected;
	public static final int status_connecting = R.string.status_connecting;
	public static final int status_disconnected = R.string.status_disconnected;
}
