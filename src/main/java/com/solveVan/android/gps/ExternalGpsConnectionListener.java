package com.solveVan.android.gps;

import com.solveVan.android.StatusReporter;
import com.solveVan.connection.ConnectionListener;

/**
 * Only forwards external GPS connection state changes to the status reporter as text messages.
 */
final class ExternalGpsConnectionListener implements ConnectionListener {
  final GpsLocationMonitor owner;
  ExternalGpsConnectionListener(GpsLocationMonitor owner) {
    this.owner = owner;
  }
  @Override
  public final void onConnectionLost() {
    StatusReporter.getInstance()
        .report("External GPS connection lost");
  }

  @Override
  public final void onConnected() {
    StatusReporter.getInstance()
        .report("External GPS Connected ");
  }

  @Override
  public final void onConnecting() {
    StatusReporter.getInstance()
        .report("External GPS Connecting ");
  }

  @Override
  public final void onConnectionFailed() {
    StatusReporter.getInstance()
        .report("External GPS Connection failed");
  }

  @Override
  public final void onConnectionClosing() {
    StatusReporter.getInstance()
        .report("External GPS Connection closing");
  }
}
