/*
 * Handler task that starts the internal GPS, logging instead of throwing if the location service
 * refuses.
 */
package com.solveVan.android.gps;

import com.solveVan.android.util.AppLog;

final class StartGpsTask implements Runnable {
  final GpsLocationMonitor owner;
  StartGpsTask(GpsLocationMonitor owner) {
    this.owner = owner;
  }
  @Override
  public final void run() {
    try {
      owner.startInternalGps();
    } catch (GpsStartException e) {
      AppLog.log("GPS Start", e);
    }
  }
}
