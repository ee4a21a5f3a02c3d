/*
 * Dialog click handler for an ActionDialogRunnable. The positive button calls onAccept on the
 * manager's pending action listener, if there is one. Every click then clears that listener, so it
 * can fire at most once.
 */
package com.solveVan.shadowdash;

import android.content.DialogInterface;

final class ConfirmDialogListener
  implements DialogInterface.OnClickListener
{
  final ActionDialogRunnable runnable;
  
  public final void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    case DialogInterface.BUTTON_NEGATIVE: 
      // declining calls nothing on the listener
      break;
    case DialogInterface.BUTTON_POSITIVE: 
      if (this.runnable.manager.actionListener != null) {
        this.runnable.manager.actionListener.onAccept();
      }
      break;
    default: 
      break;
    }
    this.runnable.manager.actionListener = null;
  }
  
  ConfirmDialogListener(ActionDialogRunnable runnable)
  {
    this.runnable = runnable;
  }
}
