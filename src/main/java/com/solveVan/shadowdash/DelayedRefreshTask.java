package com.solveVan.shadowdash;

/**
 * Applies the settings after the preferences screen was left.
 */
final class DelayedRefreshTask
  implements Runnable
{
  final ShadowDashActivity activity;

  public final void run()
  {
    // Posted, so the settings apply after the preferences screen has closed.
    this.activity.applySessionSettings();
  }

  DelayedRefreshTask(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
