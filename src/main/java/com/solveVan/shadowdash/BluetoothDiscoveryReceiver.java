package com.solveVan.shadowdash;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.solveVan.R;

/**
 * The BroadcastReceiver that listens for discovered devices and
 * changes the title when discovery is finished.
 */
final class BluetoothDiscoveryReceiver extends BroadcastReceiver{
	
	final DeviceListActivity activity;
	
	BluetoothDiscoveryReceiver(DeviceListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// When discovery finds a device
		if ("android.bluetooth.device.action.FOUND".equals(action)) {
			// Get the BluetoothDevice object from the Intent
			BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
			// Skip devices that are already paired
			if (device.getBondState() != BluetoothDevice.BOND_BONDED){
				// Each row is the name, a newline, then the address; the selection listener reads
				// the address back from the end of the row.
				activity.newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
			}
			// When discovery is finished, change the Activity title
		}else if("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
			activity.setProgressBarIndeterminateVisibility(false);
			activity.setTitle(R.string.select_device);
			// The placeholder row is added only if no device was found, so the list is never left
			// blank.
			if(activity.newDevicesAdapter.getCount() == 0){
				String noDevices = activity.getResources(). getText( R.string.none_found).toString();
				activity.newDevicesAdapter.add(noDevices);
			}
		}
	}
}
