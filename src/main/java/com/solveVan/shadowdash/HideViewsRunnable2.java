package com.solveVan.shadowdash;

import android.view.View;

/**
 * Hides the toggle (GONE) and the button panel (INVISIBLE).
 */
final class HideViewsRunnable2
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.connectToggle.setVisibility(View.GONE);
    this.activity.buttonPanel.setVisibility(View.INVISIBLE);
    this.activity.getActionBar().hide();
  }
  
  HideViewsRunnable2(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
