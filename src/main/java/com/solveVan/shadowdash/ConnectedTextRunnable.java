/*
 * UI task that sets the status text to the connecting message and refreshes the connection views.
 * It appends the connection name when ConnectionManager has one.
 */
package com.solveVan.shadowdash;

import com.solveVan.R;

final class ConnectedTextRunnable
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.statusText.setText(R.string.status_connecting);
    this.activity.updateConnectionViews();
    if (ConnectionManager.getInstance().getConnectionName() != null) {
      this.activity.statusText.append(ConnectionManager.getInstance().getConnectionName());
    }
  }
  
  ConnectedTextRunnable(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
