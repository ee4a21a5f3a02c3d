package com.solveVan.shadowdash;

/**
 * Posted task that refreshes the activity controls.
 */
final class ActivityNRunnable
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.updateControls();
  }
  
  ActivityNRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
