/*
 * Background thread that waits one second and then runs DashSync.sync with the application
 * context. A SyncException is logged as a notice instead of being thrown, so the thread simply
 * ends.
 */
package com.solveVan.shadowdash;

import android.os.SystemClock;

import com.solveVan.android.DashSync;
import com.solveVan.android.sync.SyncException;
import com.solveVan.android.util.AppLog;

final class ConnectTaskThread
  extends Thread
{
  final ShadowDashApplication application;
  
  public final void run()
  {
    try
    {
      SystemClock.sleep(1000L);
      DashSync.sync(this.application.getApplicationContext());
    }
    catch (SyncException syncException)
    {
      AppLog.notice(syncException.getLocalizedMessage());
    }
  }
  
  private final DashSync dashSync;
  
  ConnectTaskThread(ShadowDashApplication application, DashSync dashSync)
  {
    super();
    this.application = application;
    this.dashSync = dashSync;
  }
}
