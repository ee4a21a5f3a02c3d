/*
 * With a context and the go-offline-on-charge-disconnect setting on, takes a full wake lock,
 * reconnects the last adapter if needed, records a "Charge connected" event and resumes GPS.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.ErrorReporter;
import com.solveVan.android.gps.GpsLocationMonitor;
import com.solveVan.android.gps.GpsStartException;
import com.solveVan.android.gps.GpsUnavailableException;
import com.solveVan.android.util.AppLog;

final class DelayedActionRunnable
  implements Runnable
{
  final ConnectionManager2 manager;
  
  public final void run()
  {
    if ((this.manager.context != null) && (AppSettings.getInstance().isGoOfflineOnChargeDisconnect()))
    {
      WakeLockManager.getInstance(this.manager.context).acquireFull();
      // The null test comes first so getConnection is never called on a missing controller; either
      // case leads to a reconnect.
      if ((ConnectionManager.getActiveController() == null) || (!ConnectionManager.getActiveController().getConnection().isConnected())) {
        this.manager.connectLastAdapter();
      }
      ErrorReporter.getInstance().addEvent("Charge connected");
      // Both GPS failures are only logged, so the wake lock and connection work already done
      // stays.
      try
      {
        GpsLocationMonitor.getInstance(this.manager.context).resume();
      }
      catch (GpsUnavailableException unavailableException)
      {
        AppLog.error("GPS Start", unavailableException);
      }
      catch (GpsStartException startException)
      {
        AppLog.error("GPS Start", startException);
      }
    }
    else
    {
      AppLog.warn("Can Not Aquire WakeLocks as Context is null");
    }
  }
  
  DelayedActionRunnable(ConnectionManager2 manager)
  {
    this.manager = manager;
  }
}
