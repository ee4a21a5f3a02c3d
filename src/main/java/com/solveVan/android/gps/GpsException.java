package com.solveVan.android.gps;

/**
 * Checked exception of the GPS monitor: requireInstance throws it when it is used before
 * getInstance; its subclasses tell that GPS could not be started or set up.
 */
public class GpsException extends Exception {
    public GpsException(String message) {
        super(message);
    }
}
