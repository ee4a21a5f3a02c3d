/*
 * String constants for stored setting keys and for the values settings are compared against, such
 * as LAMBDA, NARROW_BAND_EGO and CELSIUS. Interface fields are implicitly public static final, so
 * implementers use them unqualified.
 */
package com.solveVan.shadowdash;

public interface SettingValues {
    public static final String ANOTHER_NEEDED_VALUE = "anotherNeededValue";
    public static final String EGO_TYPE = "NARROW_BAND_EGO";
    public static final String EGO_TYPE_EMPTY = "";
    public static final String EGO_UNITS = "LAMBDA";
    public static final String LOG_ACCELEROMETER_DATA = "logAccelerometerData";
    public static final String LOG_TO_EXTERNAL = "logToExternal";
    public static final String NEEDED_VALUE = "aNeededValue";
    public static final String SPEED_UNITS = "MPH";
    public static final String SPEED_UNITS_EMPTY = "";
    public static final String TEMP_UNITS = "CELSIUS";
    public static final String TEMP_UNITS_EMPTY = "";
}
