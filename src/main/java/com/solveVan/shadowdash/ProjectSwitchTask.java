/*
 * Each run opens the tune dialog through the shared ConnectionManager2 instance.
 */
package com.solveVan.shadowdash;

final class ProjectSwitchTask
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    ConnectionManager2.getInstance().showTuneDialog();
  }
  
  ProjectSwitchTask(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
