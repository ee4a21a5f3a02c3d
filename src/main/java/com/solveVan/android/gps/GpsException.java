package com.solveVan.android.gps;

/**
 * Checked exception that requireInstance throws when it is used before getInstance.
 */
public final class GpsException extends Exception {
    public GpsException(String message) {
        super(message);
    }
}
