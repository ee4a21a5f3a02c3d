/*
 * Checks device registration through ActivationManager away from the UI thread. The resulting
 * ActivationStatus is wrapped in a ReportRunnable and posted to the owner panel's view, so it is
 * handled on that view's thread.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.activation.ActivationManager;
import com.solveVan.licensing.ActivationStatus;

final class DeviceLoadThread extends Thread{
	
	final CommandInputPanel owner;
	
	DeviceLoadThread(CommandInputPanel owner){
		this.owner = owner;
	}
	
	@Override
	public void run(){
		ActivationStatus devReg =  new ActivationManager().checkRegistration(owner.getContext());
		ReportRunnable reportRunner = new ReportRunnable(this, devReg);
		owner.view.post(reportRunner);
	}

}
