package com.solveVan.shadowdash;

import android.content.Context;
import android.os.Handler;

import com.update.api.UpdateResult;

/**
 * Downloads an accepted update and hands it to the installer, with its progress shown.
 */
final class UpdateInstallThread
  extends Thread
{
  final ConnectionManager2 manager;
  final Handler handler;
  final Context context;
  private final UpdateResult result;

  /**
   * Runs off the UI thread; the handler and context it uses were copied from the manager when this
   * thread was made.
   */
  public final void run()
  {
    new AutoUpdater(this).install(this.result.getDownloadUrl());
  }

  /**
   * Takes the controller offline before the app is replaced.
   */
  final void close()
  {
    this.manager.stopReads();
  }

  /**
   * Later changes to the manager's handler or context fields do not reach this thread.
   */
  UpdateInstallThread(ConnectionManager2 manager, UpdateResult result)
  {
    super("UpdateInstall");
    this.manager = manager;
    this.handler = manager.handler;
    this.context = manager.context;
    this.result = result;
  }
}
