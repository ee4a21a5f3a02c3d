package com.solveVan.shadowdash;

import android.widget.Toast;

/**
 * Shows the pending toast once and then clears it.
 */
final class ToastFlushRunnable
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    // A null or empty pending message shows nothing.
    if ((this.activity.pendingToast != null) && (this.activity.pendingToast.length() > 0))
    {
      Toast.makeText(this.activity.getApplicationContext(), this.activity.pendingToast, 0).show();
      this.activity.pendingToast = null;
    }
  }
  
  ToastFlushRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
