package com.solveVan.android.channels;

/**
 * A value that a realtime data block holds (or that the phone adds), with its name, units and the
 * decimals to show.
 */
public interface OutputChannel {
	/**
	 * Channels fed by the phone ignore data; ScaledChannel throws on null or too short data.
	 */
	public float getValue(byte[] data) throws ChannelException;
	public String getName();
	public String getUnits();
	public int getDecimalPlaces();
}
