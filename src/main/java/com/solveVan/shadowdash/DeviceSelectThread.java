/*
 * Thread that acts on the connect control according to the current connection state. A connecting
 * or connected link is torn down: the stored last device is cleared, a disconnect is flagged as
 * requested, reads stop and the controller's device is cleared. A closed state opens the device
 * list instead.
 */
package com.solveVan.shadowdash;

import android.content.Intent;

import com.solveVan.connection.ConnectionInterface;

final class DeviceSelectThread
  extends Thread
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    if ((ShadowDashActivity.getConnectionState() == ConnectionInterface.STATE_CONNECTING) || (ShadowDashActivity.getConnectionState() == ConnectionInterface.STATE_CONNECTED))
    {
      AppSettings.getInstance().setLastConnectedDeviceMac("");
      ConnectionManager.getInstance().getConnectionController().setDisconnectRequested(true);
      ConnectionManager2.getInstance().stopReads();
      ConnectionManager.getInstance().getConnectionController().setDevice(null);
      return;
    }
    if (ShadowDashActivity.getConnectionState() == ConnectionInterface.STATE_CLOSED)
    {
      // Request code 1 tags the device list's reply when it returns to the activity; connection is
      // switched off while the list is open.
      Intent intent = new Intent(this.activity.getBaseContext(), DeviceListActivity.class);
      this.activity.startActivityForResult(intent, 1);
      ConnectionManager.getInstance().setConnectionEnabled(false);
      return;
    }
    if (ShadowDashActivity.getConnectionState() == ConnectionInterface.STATE_CONNECTED)
    {
      AppSettings.getInstance().setLastConnectedDeviceMac("");
      ConnectionManager2.getInstance().stopReads();
    }
  }
  
  DeviceSelectThread(ShadowDashActivity activity)
  {
    super();
    this.activity = activity;
  }
}
