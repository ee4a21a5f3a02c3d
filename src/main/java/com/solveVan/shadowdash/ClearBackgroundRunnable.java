package com.solveVan.shadowdash;

import com.solveVan.resources.Str;

/**
 * Posted task that sets the dash background back to opaque black.
 */
final class ClearBackgroundRunnable
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.findViewById(Str.dash_root).setBackgroundColor(-16777216);
  }
  
  ClearBackgroundRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
