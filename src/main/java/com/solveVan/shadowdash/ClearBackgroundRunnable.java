package com.solveVan.shadowdash;

import android.graphics.Color;

import com.solveVan.R;

/**
 * Posted task that sets the dash background back to opaque black and the mark indicator back to
 * its grey.
 */
final class ClearBackgroundRunnable
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.findViewById(R.id.dash_root).setBackgroundColor(Color.BLACK);
    this.activity.findViewById(R.id.markIndicator).setBackgroundColor(0xFF404040);
  }
  
  ClearBackgroundRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
