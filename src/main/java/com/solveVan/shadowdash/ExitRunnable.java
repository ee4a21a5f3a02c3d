/*
 * Posted task that ends the whole process at once with status 0.
 */
package com.solveVan.shadowdash;

final class ExitRunnable
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    System.exit(0);
  }
  
  ExitRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
