/*
 * Log listener that reacts only to new marks. It toasts the mark and flashes the dash background
 * blue, then posts clearBackgroundRunnable 400 ms later to restore it. The other log events do
 * nothing.
 */
package com.solveVan.shadowdash;

import android.graphics.Color;

import com.solveVan.data.log.LogListener;
import com.solveVan.R;

final class LogMarkListener
  implements LogListener
{
  final ShadowDashActivity activity;
  
  public final void markAdded(String mark)
  {
    this.activity.showToast("Log Mark Added: " + mark);
    this.activity.findViewById(R.id.dash_root).setBackgroundColor(Color.BLUE);
    this.activity.handler.postDelayed(this.activity.clearBackgroundRunnable, 400L);
  }
  
  public final void logStarted() {}
  
  public final void logStopped() {}
  
  public final void logClosed() {}
  
  LogMarkListener(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
