/*
 * Starts a new availability thread on every focus change of the id field, both when it gains focus
 * and when it loses it.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class UserIdFocusListener implements View.OnFocusChangeListener{
final CreateUserDialog owner;
	
	UserIdFocusListener(CreateUserDialog owner){
		this.owner = owner;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		//Check availability
		UserIdAvailabilityThread availThread = new UserIdAvailabilityThread(owner);
		availThread.start();
	}

}
