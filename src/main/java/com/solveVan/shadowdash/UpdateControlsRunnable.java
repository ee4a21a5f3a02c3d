/*
 * Posted task that asks the activity to refresh its controls on whichever thread runs the task.
 */
package com.solveVan.shadowdash;

final class UpdateControlsRunnable
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.updateControls();
  }
  
  UpdateControlsRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
