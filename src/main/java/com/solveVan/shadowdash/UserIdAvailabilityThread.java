/*
 * Background check of the id field. For more than three characters it asks the server, sets either
 * an empty or a not-available message, and posts it. Shorter ids post nothing.
 */
package com.solveVan.shadowdash;

final class UserIdAvailabilityThread extends Thread{
	private final CreateUserDialog owner;
	
	UserIdAvailabilityThread(CreateUserDialog owner){
		this.owner = owner;
	}

	@Override
	public void run(){
		// The count is untrimmed, so "abc" is skipped and "abcd" is checked.
		if(owner.userIdField.getText().length() > 3){
			if(owner.isUserIdAvailable()){
				owner.statusMessage = "";
			}else{
				owner.statusMessage = "User ID " + owner.userIdField.getText() + " is Not Available";
			}
			owner.handler.post(owner.statusRunnable);
		}
	}
	
}
