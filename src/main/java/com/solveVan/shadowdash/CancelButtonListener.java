/*
 * Click handler that cancels device discovery in DeviceListActivity and then hides the button that
 * was clicked.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class CancelButtonListener implements View.OnClickListener{
    private final DeviceListActivity activity;
	
	
	CancelButtonListener(DeviceListActivity deviceListActivity){
		this.activity = deviceListActivity;
	}
	
	@Override
	public void onClick(View v){
		activity.cancelDiscovery();
		v.setVisibility(View.GONE);
	}

}
