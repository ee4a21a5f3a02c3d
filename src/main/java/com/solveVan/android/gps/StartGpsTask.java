package com.solveVan.android.gps;

/**
 * Posted to the monitor's Handler so that internal GPS starts on that handler's thread.
 */
final class StartGpsTask implements Runnable {
  final GpsLocationMonitor owner;
  StartGpsTask(GpsLocationMonitor owner) {
    this.owner = owner;
  }
  @Override
  public final void run() {
    owner.startInternalGps();
  }
}
