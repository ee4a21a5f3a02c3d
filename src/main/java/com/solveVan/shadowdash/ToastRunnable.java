package com.solveVan.shadowdash;

import android.widget.Toast;

/**
 * Shows a toast on the UI thread: short for the (manager, text, 0) form, long for a status.
 */
final class ToastRunnable
  implements Runnable
{
  final ConnectionManager2 manager;
  final String text;
  final int duration;

  public final void run()
  {
    // Without a context, the toast is dropped.
    if (this.manager.context != null) {
      Toast.makeText(this.manager.context, this.text, this.duration).show();
    }
  }

  /**
   * The byte duration widens to int; Toast.LENGTH_SHORT (0) and LENGTH_LONG (1) both fit.
   */
  ToastRunnable(ConnectionManager2 manager, String text, byte duration)
  {
    this.manager = manager;
    this.text = text;
    this.duration = duration;
  }

  ToastRunnable(ConnectionManager2 manager, String text)
  {
    this(manager, text, (byte) Toast.LENGTH_LONG);
  }
}
