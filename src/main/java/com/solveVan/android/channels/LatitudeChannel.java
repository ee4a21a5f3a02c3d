package com.solveVan.android.channels;

import com.solveVan.android.gps.GpsException;
import com.solveVan.android.gps.GpsLocationMonitor;

/**
 * The GPS latitude in degrees (NaN before the first fix); the realtime block is not read.
 */
public final class LatitudeChannel implements OutputChannel {

	public LatitudeChannel() {
	}

	@Override
	public final float getValue(byte[] data) throws ChannelException {
		try {
			// NaN before the first fix passes through as a float NaN; no monitor is a channel
			// error.
			return (float) GpsLocationMonitor.requireInstance().getLatitude();
		} catch (GpsException e) {
			throw new ChannelException(e.getMessage());
		}
	}

	@Override
	public final String getName() {
		return "GPS Latitude";
	}

	@Override
	public final String getUnits() {
		return "°";
	}

	@Override
	public final int getDecimalPlaces() {
		return 6;
	}
}
