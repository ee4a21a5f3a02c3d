/*
 * Checked exception thrown when the device has no location service; its message is fixed.
 */
package com.solveVan.android.gps;

public final class GpsUnavailableException extends Exception {
  @Override
  public final String getMessage() {
    return "GPS Service Unavailable";
  }
}
