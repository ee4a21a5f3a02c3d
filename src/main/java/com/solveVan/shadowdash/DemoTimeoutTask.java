/*
 * Timer task that ends a demo session. It stops ConnectionManager2's reads, then shows a dialog
 * saying the connection time limit was reached.
 */
package com.solveVan.shadowdash;

import java.util.TimerTask;

final class DemoTimeoutTask
  extends TimerTask
{
  final ConnectionManager2 manager;
  
  public final void run()
  {
    this.manager.stopReads();
    this.manager.showDialog("Support " + AppSettings.APP_NAME, "Going offline.\n\nThis Demo version limits connection time to 3 minutes.\nPlease purchase for unlimited connection time.");
  }
  
  DemoTimeoutTask(ConnectionManager2 manager)
  {
    super();
    this.manager = manager;
  }
}
