/*
 * Handler task that stops the internal GPS on the Handler's thread.
 */
package com.solveVan.android.gps;

final class StopGpsTask implements Runnable {
  final GpsLocationMonitor owner;
  StopGpsTask(GpsLocationMonitor owner) {
    this.owner = owner;
  }
  @Override
  public final void run() {
    owner.stopInternalGps();
  }
}
