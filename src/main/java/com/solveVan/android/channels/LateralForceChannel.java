package com.solveVan.android.channels;

import com.solveVan.android.adapter.AdapterLogger;

/**
 * The sideways (right positive) acceleration of the car in g, from the phone's sensors; the realtime block is not read.
 */
public final class LateralForceChannel implements OutputChannel {

	private final AdapterLogger adapter;

	public LateralForceChannel(AdapterLogger adapter) {
		this.adapter = adapter;
	}

	@Override
	public final float getValue(byte[] data) {
		// 0 before the first sample or without an accelerometer.
		return (float) adapter.getLateralForce();
	}

	@Override
	public final String getName() {
		return "Lateral G";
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
