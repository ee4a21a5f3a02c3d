package com.solveVan.shadowdash;

/**
 * Posted task that shows the tune dialog.
 */
final class ControllerWRunnable
  implements Runnable
{
  final ConnectionManager2 manager;
  
  public final void run()
  {
    this.manager.showTuneDialog();
  }
  
  ControllerWRunnable(ConnectionManager2 manager)
  {
    this.manager = manager;
  }
}
