/*
 * Runnable wrapper that, when run, has the ConnectionManager2 show its tune dialog.
 */
package com.solveVan.shadowdash;

final class ConfigPromptRunnable
  implements Runnable
{
  final ConnectionManager2 manager;
  
  public final void run()
  {
    this.manager.showTuneDialog();
  }
  
  ConfigPromptRunnable(ConnectionManager2 manager)
  {
    this.manager = manager;
  }
}
