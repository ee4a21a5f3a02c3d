package com.solveVan.android.channels;

import com.solveVan.android.adapter.AdapterLogger;

/**
 * The cornering force from the turn rate and the GPS speed in g, from the phone's sensors; the realtime block is not read.
 */
public final class TurnForceChannel implements OutputChannel {

	private final AdapterLogger adapter;

	public TurnForceChannel(AdapterLogger adapter) {
		this.adapter = adapter;
	}

	@Override
	public final float getValue(byte[] data) {
		// 0 without a gyroscope, an accelerometer sample or a GPS speed.
		return (float) adapter.getTurnForce();
	}

	@Override
	public final String getName() {
		return "Turn G";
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
