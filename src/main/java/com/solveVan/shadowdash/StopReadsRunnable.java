package com.solveVan.shadowdash;

/**
 * Follows a stop of the reads: ends a log fed by them and clears the connection notification.
 */
final class StopReadsRunnable
  implements Runnable
{
  final ConnectionManager2 manager;

  public final void run()
  {
    // Logging stops only if running; the notification and status report follow in every case.
    if (ConnectionManager2.isLogging()) {
      this.manager.stopLogging();
    }
    this.manager.cancelNotification();
    com.solveVan.android.StatusReporter.getInstance().report("Reads stopped");
  }

  StopReadsRunnable(ConnectionManager2 manager)
  {
    this.manager = manager;
  }
}
