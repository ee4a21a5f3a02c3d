/*
 * A click on the view it is set on calls selectUsbAndFinish on the DeviceListActivity given at
 * construction.
 */
package com.solveVan.shadowdash;

import android.view.View;

/**
 * Returns "usb" as the selected device.
 */
final class UsbButtonListener implements View.OnClickListener{
    private final DeviceListActivity activity;
	
	
	UsbButtonListener(DeviceListActivity deviceListActivity){
		this.activity = deviceListActivity;
	}
	
	@Override
	public void onClick(View v){
		activity.selectUsbAndFinish();
	}

}
