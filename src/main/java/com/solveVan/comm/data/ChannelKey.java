package com.solveVan.comm.data;

/**
 * Names of the GPS values that the app publishes in ChannelValues for gauges to read.
 */
public final class ChannelKey {

	/** Speed in m/s. */
	public static final String SPEED = "GPS_Speed";
	/**
	 * Gauges find each value by this exact text, so a string must not change once gauges read it.
	 */
	public static final String SPEED_KPH = "GPS_SpeedKph";
	public static final String SPEED_MPH = "GPS_SpeedMph";
	/** Altitude in m. */
	public static final String ALTITUDE = "GPS_Altitude";
	public static final String ALTITUDE_FEET = "GPS_AltitudeFeet";
	public static final String LATITUDE = "GPS_Latitude";
	public static final String LONGITUDE = "GPS_Longitude";
	/** Direction of travel in degrees from north. */
	public static final String BEARING = "GPS_Bearing";
	/** Accuracy of the fix in m. */
	public static final String ACCURACY = "GPS_Accuracy";
	/** Metres north and east of the reference fix. */
	public static final String NORTH_OFFSET = "GPS_NorthOffset";
	/**
	 * Pairs with NORTH_OFFSET; both are 0 at the reference fix itself.
	 */
	public static final String EAST_OFFSET = "GPS_EastOffset";
	/** Time of the fix in ms since 1970. */
	public static final String FIX_TIME = "GPS_FixTime";
	/** Fixes per second. */
	public static final String UPDATE_RATE = "GPS_UpdateRate";
	/** 1 while fixes arrive. */
	public static final String GPS_ACTIVE = "GPS_Active";
	/** 1 while a GPS provider has a fix. */
	public static final String GPS_AVAILABLE = "GPS_Available";
	/** 1 while the external Bluetooth GPS delivers fixes. */
	public static final String EXTERNAL_GPS_STATUS = "GPS_External";
	/** Satellites used in the fix. */
	public static final String SATELLITE_COUNT = "GPS_Satellites";

	/**
	 * Private, so only the constants are used and no instance is made.
	 */
	private ChannelKey() {
	}
}
