/*
 * UI task that shows the activity's pending toastMessage once and then clears it, so a repost does
 * nothing until a new message is set. A null or empty message is skipped.
 */
package com.solveVan.shadowdash;

import android.widget.Toast;

final class ToastFlushRunnable
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    if ((this.activity.toastMessage != null) && (this.activity.toastMessage.length() > 0))
    {
      Toast.makeText(this.activity.getApplicationContext(), this.activity.toastMessage, Toast.LENGTH_SHORT).show();
      this.activity.toastMessage = null;
    }
  }
  
  ToastFlushRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
