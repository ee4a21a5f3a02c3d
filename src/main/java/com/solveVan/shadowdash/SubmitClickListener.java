/*
 * OK-button handler for CreateUserDialog; each click calls startSubmit, which starts a new submit
 * thread.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {

	final CreateUserDialog owner;
	
	SubmitClickListener(CreateUserDialog owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View arg0) {
		owner.startSubmit();
	}

}
