package com.solveVan.android.channels;

import com.solveVan.android.adapter.AdapterLogger;

/**
 * The compass heading of the car in degrees, from the phone's sensors; the realtime block is not read.
 */
public final class HeadingChannel implements OutputChannel {

	private final AdapterLogger adapter;

	public HeadingChannel(AdapterLogger adapter) {
		this.adapter = adapter;
	}

	@Override
	public final float getValue(byte[] data) {
		// Also 0 without a magnetometer or sample, so 0 means either north or no heading.
		return (float) adapter.getHeadingEnhanced();
	}

	@Override
	public final String getName() {
		return "Compass Heading";
	}

	@Override
	public final String getUnits() {
		return "°";
	}

	@Override
	public final int getDecimalPlaces() {
		return 0;
	}
}
