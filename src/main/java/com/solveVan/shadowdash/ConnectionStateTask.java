/*
 * Runnable that, when run, calls updateLayout on the ShadowDashActivity it was built with.
 */
package com.solveVan.shadowdash;

final class ConnectionStateTask
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.updateLayout();
  }
  
  ConnectionStateTask(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
