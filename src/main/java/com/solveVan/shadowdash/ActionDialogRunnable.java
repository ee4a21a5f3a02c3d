/*
 * Shows the manager's pending action message and title in a Yes/No dialog whose two buttons both
 * report to one ConfirmDialogListener.
 */
package com.solveVan.shadowdash;

import android.app.AlertDialog;

final class ActionDialogRunnable
  implements Runnable
{
  final ConnectionManager2 manager;
  
  public final void run()
  {
    ConfirmDialogListener listener = new ConfirmDialogListener(this);
    new AlertDialog.Builder(this.manager.context).setMessage(this.manager.actionMessage).setTitle(this.manager.actionTitle).setPositiveButton("Yes", listener).setNegativeButton("No", listener).show();
    // Both fields are cleared after show() so a later action cannot reuse this text.
    this.manager.actionMessage = "";
    this.manager.actionTitle = "";
  }
  
  ActionDialogRunnable(ConnectionManager2 manager)
  {
    this.manager = manager;
  }
}
