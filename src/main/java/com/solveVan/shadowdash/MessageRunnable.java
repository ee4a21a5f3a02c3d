/*
 * Shows the alert whose title and text sit in the manager's dialogTitle and dialogMessage fields,
 * then clears both fields, so each message set there is shown at most once.
 */
package com.solveVan.shadowdash;

import android.app.AlertDialog;

import com.solveVan.android.util.AppLog;
import com.solveVan.R;

final class MessageRunnable
  implements Runnable
{
  final ConnectionManager2 manager;
  
  public final void run()
  {
    // A null or empty message skips the dialog but still reaches the clearing at the end.
    if ((this.manager.dialogMessage != null) && (this.manager.dialogMessage.length() > 0))
    {
      AppLog.info("Reporting User Alert: " + this.manager.dialogMessage);
      AlertDialog alertDialog = new AlertDialog.Builder(this.manager.context).create();
      alertDialog.setTitle(this.manager.dialogTitle);
      alertDialog.setMessage(this.manager.dialogMessage);
      alertDialog.setButton("OK", new AlertDismissListener(this));
      alertDialog.setIcon(R.drawable.dialog_icon);
      try
      {
        alertDialog.show();
      }
      catch (Exception exception)
      {
        AppLog.warn("Failed!!! Reporting User Alert: " + this.manager.dialogMessage);
        exception.printStackTrace();
      }
    }
    // The fields are cleared even when show failed, so a later run with no new message shows
    // nothing.
    this.manager.dialogMessage = "";
    this.manager.dialogTitle = "";
  }
  
  MessageRunnable(ConnectionManager2 manager)
  {
    this.manager = manager;
  }
}
