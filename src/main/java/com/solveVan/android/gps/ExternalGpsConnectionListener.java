/*
 * Turns each stage of the external Bluetooth GPS connection into a short StatusReporter message:
 * connecting, connected, failed, closing and lost. GpsLocationMonitor adds its single instance to
 * each BluetoothGpsConnection that startExternalGps creates. None of the methods here touch GPS
 * state.
 */
package com.solveVan.android.gps;

import com.solveVan.android.StatusReporter;
import com.solveVan.connection.ConnectionListener;

final class ExternalGpsConnectionListener implements ConnectionListener {
  final GpsLocationMonitor owner;
  ExternalGpsConnectionListener(GpsLocationMonitor owner) {
    this.owner = owner;
  }
  @Override
  public final void connectionClosed() {
    StatusReporter.getInstance()
        .report("External GPS connection lost");
  }

  @Override
  public final void connectionEstablished() {
    StatusReporter.getInstance()
        .report("External GPS Connected ");
  }

  @Override
  public final void connectionAttemptStarted() {
    StatusReporter.getInstance()
        .report("External GPS Connecting ");
  }

  @Override
  public final void connectionAttemptFailed() {
    StatusReporter.getInstance()
        .report("External GPS Connection failed");
  }

  @Override
  public final void connectionClosing() {
    StatusReporter.getInstance()
        .report("External GPS Connection closing");
  }
}
