/*
 * Runnable that, when run, calls refreshDashboard on the ShadowDashActivity it was built with.
 */
package com.solveVan.shadowdash;

final class ConnectionRefreshTask
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.refreshDashboard();
  }
  
  ConnectionRefreshTask(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
