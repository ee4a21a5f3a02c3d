/*
 * Reports the shared GPS monitor's speed as a channel, ignoring the data block, in the units fixed
 * at construction; a GpsException is rethrown as a ChannelException with its message.
 */
package com.solveVan.android.channels;

import com.solveVan.android.gps.GpsException;
import com.solveVan.android.gps.GpsLocationMonitor;

/**
 * The GPS speed, in mph or km/h; the realtime block is not read.
 */
public final class SpeedChannel implements OutputChannel {

	public static final int MPH = 0;
	public static final int KMH = 1;

	private final int units;

	public SpeedChannel(int units) {
		this.units = units;
	}

	@Override
	public final float getValue(byte[] data) throws ChannelException {
		try {
			GpsLocationMonitor monitor = GpsLocationMonitor.requireInstance();
			// Any units value other than MPH, including unknown ones, reads km/h, which matches
			// getUnits.
			return units == MPH ? monitor.getSpeedMph() : monitor.getSpeedKph();
		} catch (GpsException e) {
			throw new ChannelException(e.getMessage());
		}
	}

	@Override
	public final String getName() {
		return "GPS Speed";
	}

	@Override
	public final String getUnits() {
		return units == MPH ? "mph" : "km/h";
	}

	@Override
	public final int getDecimalPlaces() {
		return 1;
	}
}
