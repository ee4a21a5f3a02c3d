package com.solveVan.shadowdash;

import com.solveVan.resources.Str;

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
    this.activity.findViewById(Str.dash_root).setBackgroundColor(-16777216);
    this.activity.findViewById(Str.markIndicator).setBackgroundColor(0xFF404040);
  }
  
  ClearBackgroundRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
