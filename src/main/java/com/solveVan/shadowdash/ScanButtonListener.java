/*
 * Click handler that starts device discovery in DeviceListActivity and then hides the scan button
 * that was clicked.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class ScanButtonListener implements View.OnClickListener{
    private final DeviceListActivity activity;
	
	
	ScanButtonListener(DeviceListActivity deviceListActivity){
		this.activity = deviceListActivity;
	}
	
	@Override
	public void onClick(View v){
		activity.doDiscovery();
		v.setVisibility(View.GONE);
	}
	

}
