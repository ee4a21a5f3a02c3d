/*
 * Thread that waits four seconds off the UI thread and then ends the whole process.
 */
package com.solveVan.shadowdash;

import android.os.SystemClock;

final class ExitDelayThread
  extends Thread
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    SystemClock.sleep(4000L);
    System.exit(0);
  }
  
  ExitDelayThread(ShadowDashActivity activity)
  {
    super();
    this.activity = activity;
  }
}
