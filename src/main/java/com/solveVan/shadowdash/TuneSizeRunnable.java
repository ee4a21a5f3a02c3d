package com.solveVan.shadowdash;

import com.solveVan.comm.ResponseHandler;

/**
 * Warns that a tune load wrote many places through a definition that does not match the
 * controller's firmware.
 */
final class TuneSizeRunnable
  implements Runnable
{
  final ConnectionManager2 manager;
  final ResponseHandler handler;
  final int offsetCount;

  public final void run()
  {
    // offsetCount is shown as given, so 12 reads "changed 12 places"; the handler name is read
    // when the task runs.
    this.manager.showMessage("Tune Changed", "Loading the tune changed " + this.offsetCount + " places of the controller's memory through the definition "
        + this.handler.getName() + ", which is not written for this firmware.\nCheck the tune before running the engine.");
  }

  TuneSizeRunnable(ConnectionManager2 manager, ResponseHandler handler, int offsetCount)
  {
    this.manager = manager;
    this.handler = handler;
    this.offsetCount = offsetCount;
  }
}
