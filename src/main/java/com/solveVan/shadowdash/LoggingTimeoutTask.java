package com.solveVan.shadowdash;

/**
 * Ends a log at the demo version's logging time limit.
 */
final class LoggingTimeoutTask
  implements Runnable
{
  final ConnectionManager2 manager;

  public final void run()
  {
    // The log is stopped before the notice, so the dialog appears with logging already ended.
    this.manager.stopLogging();
    this.manager.showDialog("Support " + AppSettings.APP_NAME, "Logging stopped.\n\nThis Demo version limits logging time to 30 seconds.\nPlease purchase for unlimited logging.");
  }

  LoggingTimeoutTask(ConnectionManager2 manager)
  {
    super();
    this.manager = manager;
  }
}
