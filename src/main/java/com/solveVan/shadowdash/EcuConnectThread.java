/*
 * Runnable that connects the last adapter through the ConnectionManager2 singleton, not through
 * the activity it holds.
 */
package com.solveVan.shadowdash;

final class EcuConnectThread
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    ConnectionManager2.getInstance().connectLastAdapter();
  }
  
  EcuConnectThread(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
