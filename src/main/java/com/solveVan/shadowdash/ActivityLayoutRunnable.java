package com.solveVan.shadowdash;

/**
 * Posted task that relayouts the activity.
 */
final class ActivityLayoutRunnable
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.updateLayout();
  }
  
  ActivityLayoutRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
