package com.solveVan.android.gps;

import android.location.GnssStatus;
import android.location.GpsStatus;

/**
 * The internal GPS's status on Android 7 and later, passed on to the monitor as the GpsStatus
 * events it handles.
 */
final class GnssStatusListener extends GnssStatus.Callback {

	final GpsLocationMonitor owner;

	GnssStatusListener(GpsLocationMonitor owner) {
		this.owner = owner;
	}

	@Override
	public final void onStarted() {
		owner.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
	}

	@Override
	public final void onStopped() {
		owner.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
	}

	@Override
	public final void onFirstFix(int ttffMillis) {
		// The time to first fix is dropped; the monitor only gets the event.
		owner.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
	}

	@Override
	public final void onSatelliteStatusChanged(GnssStatus status) {
		// Counts only satellites used in the fix, not all visible ones; an empty status gives 0.
		int used = 0;
		for (int i = 0; i < status.getSatelliteCount(); i++) {
			if (status.usedInFix(i)) {
				used++;
			}
		}
		owner.onSatellitesUsed(used);
	}
}
