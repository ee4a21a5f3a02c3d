/*
 * UI task for a lost connection. It refreshes the connection views, disables the connect toggle
 * only when the toggle is unchecked, and sets the disconnected status text.
 */
package com.solveVan.shadowdash;

import com.solveVan.R;

final class DisconnectedUiRunnable
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.updateConnectionViews();
    if (!this.activity.connectToggle.isChecked()) {
      this.activity.connectToggle.setEnabled(false);
    }
    this.activity.statusText.setText(R.string.status_disconnected);
  }
  
  DisconnectedUiRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
