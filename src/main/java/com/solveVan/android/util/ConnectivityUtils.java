package com.solveVan.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device can reach the online services now.
 */
public final class ConnectivityUtils {

	private ConnectivityUtils() {
	}

	/**
	 * True when a network is active and connected.
	 */
	public static boolean isOnline(Context context) {
		// getSystemService may give null; the device then counts as offline.
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// With no active network the info is null, which also counts as offline.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
