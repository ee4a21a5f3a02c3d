/*
 * Button listener that dismisses the dialog it is clicked in, whatever the button, since which is
 * ignored.
 */
package com.solveVan.shadowdash;

import android.content.DialogInterface;

/**
 * Closes the message dialog of MessageRunnable.
 */
final class AlertDismissListener
  implements DialogInterface.OnClickListener
{
  final MessageRunnable runnable;

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }

  AlertDismissListener(MessageRunnable runnable)
  {
    this.runnable = runnable;
  }
}
