/*
 * Background thread that switches the Bluetooth adapter off on exit, but only when the exit
 * setting asks for it and an adapter exists. It first waits one second, off the UI thread.
 */
package com.solveVan.shadowdash;

import android.os.SystemClock;

import com.solveVan.android.util.AppLog;

final class BluetoothDisableThread
  extends Thread
{
  final ShadowDashActivity activity;
  
  public final void run()
  {
    if ((AppSettings.getInstance().isDeactivateBluetoothOnExit()) && (ConnectionManager.getInstance().getBluetoothAdapter() != null))
    {
      SystemClock.sleep(1000L);
      AppLog.info("Turning off Bluetooth");
      ConnectionManager.getInstance().getBluetoothAdapter().disable();
    }
  }
  
  BluetoothDisableThread(ShadowDashActivity activity)
  {
    super();
    this.activity = activity;
  }
}
