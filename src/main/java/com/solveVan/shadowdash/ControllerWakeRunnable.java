package com.solveVan.shadowdash;

/**
 * Posted task that shows the tune dialog.
 */
final class ControllerWakeRunnable
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    ConnectionManager2.getInstance().showTuneDialog();
  }
  
  ControllerWakeRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
