package com.solveVan.shadowdash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class DeviceItemClickListener implements AdapterView.OnItemClickListener{

	final DeviceListActivity activity;
	
	DeviceItemClickListener(DeviceListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id){
		// Get the device MAC address, which is the last 17 chars in the View
		String info = ((TextView) v).getText().toString();
		// A placeholder row ("none paired", "none found") holds no address: ignore its tap.
		if(info.indexOf('\n') < 0) return;

		// Cancel discovery
		activity.bluetoothAdapter.cancelDiscovery();

		// The address is taken as the last 17 characters of the row, for example
		// "00:11:22:33:44:55".
		String address = info.substring(info.length() - 17);

		// Create the result Intent and include the MAC address
		Intent intent = new Intent();
		intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, address);

		// Set result and finish this Activity
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		
	}

}
