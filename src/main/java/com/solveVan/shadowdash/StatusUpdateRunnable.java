/*
 * Runs on the CreateUserDialog handler's thread. It copies statusMessage into statusText, using an
 * empty string for null, and then hides the progress bar.
 */
package com.solveVan.shadowdash;

import android.widget.ProgressBar;

final class StatusUpdateRunnable implements Runnable{

	final CreateUserDialog owner;
	
	StatusUpdateRunnable(CreateUserDialog owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if(owner.statusMessage != null){
			owner.statusText.setText(owner.statusMessage);
		}else{
			owner.statusText.setText("");
		}
		owner.progressBar.setVisibility(ProgressBar.INVISIBLE);
	}



}
