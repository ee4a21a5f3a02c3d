package com.solveVan.shadowdash;

/**
 * Brings the controller on the open link online: identifies it, opens its project and starts
 * its realtime reads, on a thread of its own.
 */
final class ReadTimerTask
  extends Thread
{
  final ConnectionManager2 manager;
  private volatile boolean stopped = false;

  public final void run()
  {
    try
    {
      this.manager.connectToController();
    }
    catch (ControllerNotFoundException notFound)
    {
      // A stopped attempt reports no failure, so cancelling shows no toast.
      if (!this.stopped) {
        this.manager.showToast(notFound.getMessage());
      }
    }
  }

  /**
   * Stops the attempt; reads already started are stopped through the controller.
   */
  public final void stopTask()
  {
    // The flag is set before interrupt(), so any failure the interrupt causes is already marked as
    // stopped.
    this.stopped = true;
    interrupt();
  }

  ReadTimerTask(ConnectionManager2 manager)
  {
    super("ReadTimerTask");
    this.manager = manager;
  }
}
