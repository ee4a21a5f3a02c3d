package com.solveVan.android.channels;

/**
 * The user's choices that shape the channel list: units, sensor types and the engine.
 */
public interface ChannelSettings {
	public boolean isGpsSpeedEnabled();
	public String getSpeedUnits();
	public boolean isGpsPositionEnabled();
	public String getEgoType();
	public String getTemperatureUnits();
	public int getCylinderCount();
	public boolean isTwoStroke();
}
