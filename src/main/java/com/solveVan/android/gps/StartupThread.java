package com.solveVan.android.gps;

import com.solveVan.android.ErrorReporter;
import com.solveVan.shadowdash.AppSettings;

/**
 * Starts GPS for startAsync: the external Bluetooth GPS when the settings name one, and the
 * internal GPS, which is started on the monitor's Handler thread (location updates need a
 * Looper). The external GPS, once connected, takes over from the internal one. When nothing can
 * be started, the pending start is cleared so that a later resume starts GPS again.
 */
final class StartupThread extends Thread {

	final GpsLocationMonitor owner;

	StartupThread(GpsLocationMonitor owner) {
		super("GPS startup");
		this.owner = owner;
	}

	@Override
	public final void run() {
		boolean started = false;
		AppSettings settings = AppSettings.getInstance();
		// getBtGpsMac must not be null; an empty MAC means no external GPS.
		if (settings != null && settings.shouldUseBtGps() && !settings.getBtGpsMac().equals("")) {
			try {
				owner.startExternalGps(settings.getBtGpsMac());
				started = true;
			} catch (Exception e) {
				// Any failure is only logged, and the internal GPS is still tried.
				ErrorReporter.getInstance().log("Unable to connect to external GPS: " + settings.getBtGpsMac());
			}
		}
		if (GpsLocationMonitor.isInternalGpsAvailable()) {
			// Posted because this thread has no Looper.
			owner.postStartInternalGps();
			started = true;
		}
		if (!started) {
			owner.startPending = false;
		}
	}
}
