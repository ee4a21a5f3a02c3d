/*
 * Overrides the license-outcome hooks of ShadowDashActivity. A successful check turns demo mode
 * off. A restricted outcome shows the demo status and turns demo mode on for the lite and
 * device-limit cases. Each hook also records whether licensing is Google-managed.
 */
package com.solveVan.shadowdashms;

import android.os.Bundle;
import android.os.Handler;

import com.solveVan.android.LicenseManager;
import com.solveVan.android.util.AppLog;
import com.solveVan.shadowdash.ConnectionManager2;
import com.solveVan.shadowdash.ShadowDashActivity;

public class ShadowDashMSActivity extends ShadowDashActivity{
	Handler uiHandler = new Handler();
	
	@Override
	public final void enterMode(int mode){
		// Both branches clear demo mode; the only difference between MODE_FULL and any other mode
		// is the logged source.
		if(mode == MODE_FULL){
			AppLog.info("License Validated by Acme");
		} else {
			AppLog.info("License Validated by Google");
		}
		LicenseManager.getInstance().setDemoMode( false );
		setGoogleManaged(false);    	
	}
	
	@Override
	public final void enterRestrictedMode(int mode) {
		AppLog.error("Unlicensed App. Error code: " + mode );
    	if(mode == ShadowDashActivity.MODE_LITE){
    		LicenseManager.getInstance().setDemoMode( true );
    		showStatus("Demo Mode Active!");
    		LicenseManager.getInstance().queueAction("showEnterRegistration");
    	}else if(mode == ShadowDashActivity.MODE_DEVICE_LIMIT_EXCEEDED){
    		LicenseManager.getInstance().setDemoMode( true );
    		showStatus("Demo Mode Active!");
    	}else{
			// Unlike the two cases above, this branch leaves the demo-mode flag unchanged.
			showDialog(DIALOG_NOT_LICENSED);
    		showStatus("Demo Mode Active!");
    	}
    	setGoogleManaged(true);
	}
	
    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		checkLicense();
		super.onCreate(savedInstanceState);
		// getClass() returns the runtime class, so a subclass registers itself rather than this
		// class.
		ConnectionManager2.getInstance().setActivityClass(getClass());
	}
	
}
