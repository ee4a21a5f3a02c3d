package com.solveVan.shadowdash;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the background service; in the background it also shows the notification that
 * the app is still logging.
 */
public final class ServiceController {

	private static ServiceController instance = null;

	private final Context context;
	private boolean running = false;

	private ServiceController(Context context) {
		this.context = context;
	}

	public static synchronized ServiceController getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so no activity is held; context arguments to later
			// calls are ignored.
			instance = new ServiceController(context.getApplicationContext());
		}
		return instance;
	}

	public final synchronized void start() {
		// running only tracks calls made here, so a repeated start or stop sends no second intent.
		if (!running) {
			context.startService(new Intent(context, ShadowDashService.class));
			running = true;
		}
	}

	public final synchronized void stop() {
		if (running) {
			context.stopService(new Intent(context, ShadowDashService.class));
			running = false;
		}
		// The notification is cancelled even when the service was not running.
		ConnectionManager2.getInstance().cancelNotification();
	}

	/**
	 * Keeps the service running with the screen gone, and tells the user so.
	 */
	public final void runInBackground() {
		start();
		ConnectionManager2.getInstance().showNotification();
	}
}
