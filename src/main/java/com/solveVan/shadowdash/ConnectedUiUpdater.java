/*
 * UI task run once a connection is up. It refreshes the connection views and status text, records
 * a non-empty device address in the activity's history, and enables the connect toggle. It then
 * starts runtime reads and finally toasts the connection's name.
 */
package com.solveVan.shadowdash;

import android.widget.Toast;

import com.solveVan.R;

final class ConnectedUiUpdater
  implements Runnable
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    this.activity.updateConnectionViews();
    this.activity.statusText.setText(R.string.status_connected);
    this.activity.statusText.append(ConnectionManager.getInstance().getConnectionName());
    if ((ConnectionManager.getInstance().getDeviceAddress() != null) && (ConnectionManager.getInstance().getDeviceAddress().length() > 0)) {
      this.activity.deviceHistory.add(ConnectionManager.getInstance().getDeviceAddress());
    }
    this.activity.connectToggle.setEnabled(true);
    // An unchecked toggle is clicked on first, and a NoConnectionException from starting reads is
    // then shown to the user. With the toggle already on, the same failure makes
    // ConnectionManager2 reconnect to its last adapter instead.
    if (!this.activity.connectToggle.isChecked())
    {
      this.activity.connectToggle.performClick();
      try
      {
        ConnectionManager2.getInstance().startRuntimeReads();
      }
      catch (com.solveVan.android.device.NoConnectionException readException)
      {
        this.activity.showToast(readException.getMessage());
      }
    }
    else
    {
      try
      {
        ConnectionManager2.getInstance().startRuntimeReads();
      }
      catch (com.solveVan.android.device.NoConnectionException readException)
      {
        ConnectionManager2.getInstance().connectLastAdapter();
      }
    }
    Toast.makeText(this.activity.getApplicationContext(), "Connected to " + ConnectionManager.getInstance().getCurrentConnection().getName(), Toast.LENGTH_SHORT).show();
  }
  
  ConnectedUiUpdater(ShadowDashActivity activity)
  {
    this.activity = activity;
  }
}
