package com.solveVan.shadowdash;

/**
 * Posted task that refreshes the dashboard.
 */
final class ActivityRefreshRunnable
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.refreshDashboard();
  }
  
  ActivityRefreshRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
