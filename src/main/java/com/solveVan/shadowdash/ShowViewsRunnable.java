package com.solveVan.shadowdash;

import android.view.View;

/**
 * Shows the connect toggle, the button panel and the action bar again after a touch.
 */
final class ShowViewsRunnable
  implements Runnable
{
  final ShadowDashActivity activity;

  public final void run()
  {
    this.activity.connectToggle.setVisibility(View.VISIBLE);
    this.activity.buttonPanel.setVisibility(View.VISIBLE);
    // getActionBar() is null when the theme has no action bar; then only the two views are shown.
    if (this.activity.getActionBar() != null) {
      this.activity.getActionBar().show();
    }
  }

  ShowViewsRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
