package com.solveVan.shadowdash;

import android.app.AlertDialog;

/**
 * Shows a Yes or No dialog from the manager's pending title and message, then clears them.
 */
final class ConfirmDialogRunnable
  implements Runnable
{
  final ConnectionManager2 manager;
  
  public final void run()
  {
    ConfirmDialogListener listener = new ConfirmDialogListener(this);
    new AlertDialog.Builder(this.manager.context).setMessage(this.manager.confirmMessage).setTitle(this.manager.confirmTitle).setPositiveButton("Yes", listener).setNegativeButton("No", listener).show();
    // They are cleared right after show(), so the next request can set new values.
    this.manager.confirmMessage = "";
    this.manager.confirmTitle = "";
  }
  
  ConfirmDialogRunnable(ConnectionManager2 manager)
  {
    this.manager = manager;
  }
}
