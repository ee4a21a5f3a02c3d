package com.solveVan.shadowdash;

/**
 * Hides the toggle (GONE) and the button panel (INVISIBLE).
 */
final class HideViewsRunnable2
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.connectToggle.setVisibility(8);
    this.activity.buttonPanel.setVisibility(4);
    this.activity.getActionBar().hide();
  }
  
  HideViewsRunnable2(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
