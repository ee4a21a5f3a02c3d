/*
 * Hides the activity's connect toggle with GONE, releasing its space. It makes the button panel
 * invisible while keeping its space, and hides the action bar. It touches views, so it must run on
 * the UI thread.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class HideViewsRunnable
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.connectToggle.setVisibility(View.GONE);
    this.activity.buttonPanel.setVisibility(View.INVISIBLE);
    this.activity.getActionBar().hide();
  }
  
  HideViewsRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
