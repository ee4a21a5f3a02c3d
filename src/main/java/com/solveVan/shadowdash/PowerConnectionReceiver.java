/*
 * Tracks whether the device is on external power from battery broadcasts, posts a connected or
 * disconnected task when the state changes, and exposes the latest state through the static
 * isConnected. One shared instance is created on the first getInstance call. register must run
 * before any broadcast arrives, since it attaches the receiver to three actions and creates the
 * handler the tasks are posted to; unregister detaches all of them at once.
 */
package com.solveVan.shadowdash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

public class PowerConnectionReceiver extends BroadcastReceiver {

	private static PowerConnectionReceiver instance = null;
	
	private PowerConnectionReceiver() { }

	private static boolean connected = false;

	public static PowerConnectionReceiver getInstance(){
		if(instance == null){
			instance = new PowerConnectionReceiver(); 
		}
		return instance;
	}
	
	public static boolean isConnected() {
		return connected;
	}
	
	/**
	 * -1 means no status seen yet, so the first valid status always passes the repeat check.
	 */
	int lastStatus = -1;
	
	Handler handler = null;
	PowerConnectedTask powerConnectedTask = new PowerConnectedTask(this);
	PowerDisconnectTask powerDisconnectedTask = new PowerDisconnectTask(this);
	
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {	
		if (intent != null) {
		      // An intent without a status extra yields -1 and is ignored below.
		      int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		      int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		      int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		      
		      boolean usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
		      boolean acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
		      
		      // Drops invalid statuses and repeats. lastStatus is stored as CHARGING while plugged,
		      // so a FULL status while plugged is not treated as a repeat.
		      if(status < 0 || this.lastStatus == status) {
		    	  return;
		      }

		      // A USB or AC plug counts as connected whatever the status, so a plugged AC source
		      // reporting FULL posts the connected task.
		      if (usbCharge || acCharge || status == BatteryManager.BATTERY_STATUS_CHARGING) {
		    	  handler.post(powerConnectedTask);
		    	  this.lastStatus = BatteryManager.BATTERY_STATUS_CHARGING;
		    	  connected = true;
		      } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING ){
		    	  handler.post(powerDisconnectedTask);
		    	  // The status is stored as received, so a later switch between DISCHARGING and
		    	  // NOT_CHARGING triggers the disconnected task again.
		    	  this.lastStatus = status;
		    	  connected = false;
		      }
		}
		
	}

	public void register(Context c) {
		c.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		c.registerReceiver(this, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
		c.registerReceiver(this, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
		// The no-argument Handler binds to the looper of the thread calling register, so the tasks
		// run on that thread.
		handler = new Handler();
		registered = true;
	}

	public void unregister(Context c) {
		// One call removes the receiver from all three filters.
		c.unregisterReceiver(this);
		registered = false;
	}
	
	private boolean registered = false;

	public boolean isRegistered() {
		return registered;
	}

}
