/*
 * Reports the shared GPS monitor's altitude as a channel, ignoring the data block; a GpsException
 * is rethrown as a ChannelException with its message.
 */
package com.solveVan.android.channels;

import com.solveVan.android.gps.GpsException;
import com.solveVan.android.gps.GpsLocationMonitor;

/**
 * The GPS altitude in metres; the realtime block is not read.
 */
public final class AltitudeChannel implements OutputChannel {

	public AltitudeChannel() {
	}

	@Override
	public final float getValue(byte[] data) throws ChannelException {
		try {
			return (float) GpsLocationMonitor.requireInstance().getAltitude();
		} catch (GpsException e) {
			// Keeping the GPS message lets whoever reads the channel see why it failed.
			throw new ChannelException(e.getMessage());
		}
	}

	@Override
	public final String getName() {
		return "GPS Altitude";
	}

	@Override
	public final String getUnits() {
		return "m";
	}

	@Override
	public final int getDecimalPlaces() {
		return 0;
	}
}
