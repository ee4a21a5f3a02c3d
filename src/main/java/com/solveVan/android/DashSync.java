package com.solveVan.android;

import android.content.Context;

import com.solveVan.android.cloud.CloudFileManager;
import com.solveVan.android.sync.SyncException;
import com.solveVan.android.util.ConnectivityUtils;

/**
 * Brings the app's files in the cloud up to date: when the device is online, every file whose
 * upload failed during this run is queued again.
 */
public final class DashSync {

	/**
	 * Offline, nothing is retried and the failed set is kept, so a later call can still queue
	 * those files.
	 */
	public static void sync(Context context) throws SyncException {
		if (!ConnectivityUtils.isOnline(context)) {
			throw new SyncException("Network unavailable, cloud sync skipped.");
		}
		CloudFileManager.getInstance().retryFailed();
	}
}
