package com.solveVan.shadowdash;

import com.solveVan.android.device.NoConnectionException;
import com.solveVan.comm.ControllerRegistry;

/**
 * Brings the reads back on an open link whose controller stopped reading (after a log or a
 * settings change).
 */
final class DelayedConnectRunnable
  implements Runnable
{
  final ConnectionManager2 manager;

  public final void run()
  {
    // Does nothing when the link is closed, no controller is active or reads are already running,
    // so it can be posted repeatedly.
    if (ConnectionManager.getInstance().getConnectionController().isConnected() && ControllerRegistry.getInstance().getActive() != null
        && !ControllerRegistry.getInstance().getActive().getController().isReading()) {
      try {
        this.manager.startRuntimeReads();
      } catch (NoConnectionException e) {
        // If there is no connection for the reads, it falls back to a full reconnect.
        this.manager.connectLastAdapter();
      }
    }
  }

  DelayedConnectRunnable(ConnectionManager2 manager)
  {
    this.manager = manager;
  }
}
