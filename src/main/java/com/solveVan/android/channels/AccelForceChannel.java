package com.solveVan.android.channels;

import com.solveVan.android.adapter.AdapterLogger;

/**
 * The forward acceleration of the car in g, from the phone's sensors; the realtime block is not read.
 */
public final class AccelForceChannel implements OutputChannel {

	private final AdapterLogger adapter;

	public AccelForceChannel(AdapterLogger adapter) {
		this.adapter = adapter;
	}

	@Override
	public final float getValue(byte[] data) {
		// Returns 0 rather than failing before the first sample or without an accelerometer, so 0
		// can also mean no data.
		return (float) adapter.getAccelForce();
	}

	@Override
	public final String getName() {
		return "Accel G";
	}

	@Override
	public final String getUnits() {
		return "g";
	}

	@Override
	public final int getDecimalPlaces() {
		return 2;
	}
}
