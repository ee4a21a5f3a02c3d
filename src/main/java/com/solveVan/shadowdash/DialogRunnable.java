/*
 * Builds a dialog from the manager's current dialogTitle and dialogMessage, with an OK button that
 * only closes it.
 */
package com.solveVan.shadowdash;

import android.app.AlertDialog;

/**
 * Shows the dialog of ConnectionManager2.showDialog, the demo version's notices.
 */
final class DialogRunnable
  implements Runnable
{
  final ConnectionManager2 manager;

  public final void run()
  {
    new AlertDialog.Builder(this.manager.context).setTitle(this.manager.dialogTitle).setMessage(this.manager.dialogMessage)
        .setPositiveButton("OK", null).show();
    // Both fields are reset after show so the next dialog starts empty.
    this.manager.dialogTitle = "";
    this.manager.dialogMessage = "";
  }

  DialogRunnable(ConnectionManager2 manager)
  {
    this.manager = manager;
  }
}
