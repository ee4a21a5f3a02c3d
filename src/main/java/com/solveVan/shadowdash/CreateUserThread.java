/*
 * Background thread that checks the form of its CreateUserDialog and, if it is valid, creates the
 * account with UserCreator. The checks run in a fixed order, and only the first failure is posted
 * to the dialog: empty id, forbidden characters, id in use, length, first name, last name, email,
 * then matching confirmation. On success a welcome message is shown through ConnectionManager2 and
 * the dialog is dismissed.
 */
package com.solveVan.shadowdash;

import com.solveVan.network.ServiceException;
import com.solveVan.network.UserChangeResult;
import com.solveVan.network.UserCreator;

final class CreateUserThread extends Thread{

	final CreateUserDialog owner;
	
	CreateUserThread(CreateUserDialog owner){
		this.owner = owner;
	}
	
	@Override
	public void run(){
		boolean validForm = true;
		String userID = owner.userIdField.getText().toString();
		// An id made only of spaces counts as empty, but the later checks use the untrimmed text,
		// so " abcd" fails on the space.
		if(userID.trim().equals("")){
			owner.statusMessage = "User ID required";
			owner.handler.post(owner.statusRunnable);
			validForm = false;
		}else{	
			boolean forbiddenChars = false;
			for(int i = 0; i< userID.length(); i++){
				char testChar = userID.charAt(i);
				// Each character is looked up in allowedChars, and the first miss stops the loop;
				// "bob!" stops at '!'.
				if(CreateUserDialog.allowedChars.indexOf(testChar) == -1){
					forbiddenChars = true;
					break;
				}
			}
			if(forbiddenChars){
				owner.statusMessage = "Please use only standard ASCII characters in User ID";
				owner.handler.post(owner.statusRunnable);
				return;
			}else if(!owner.isUserIdAvailable()){
				owner.statusMessage = "User ID " + userID + " is already in use.";
				owner.handler.post(owner.statusRunnable);
				return;
			}	
			// The length counts untrimmed characters: "abc" fails and "abcd" passes.
			if(userID.length() < 4){
				owner.statusMessage = "User ID must be at least 4 characters long";
				owner.handler.post(owner.statusRunnable);
				validForm = false;
			}else if(owner.firstNameField.getText().toString().trim().length() == 0){
				owner.statusMessage = "Please Enter a First Name";
				owner.handler.post(owner.statusRunnable);
				validForm = false;
			}else if(owner.lastNameField.getText().toString().trim().length() == 0){
				owner.statusMessage = "Please Enter a Last Name";
				owner.handler.post(owner.statusRunnable);
				validForm = false;
			}else{
				String email = owner.emailField.getText().toString();
				String confirm = owner.confirmEmailField.getText().toString();
				// The only format rule is a non-blank value holding '@', so "a@" passes.
				if(email.trim().length() == 0 || email.indexOf('@') == -1 ){
					owner.statusMessage = "Please Enter a Valid Email Address";
					owner.handler.post(owner.statusRunnable);
					validForm = false;
				}else if(!email.equals(confirm)){
					owner.statusMessage = "Email Addresses Do Not Match";
					owner.handler.post(owner.statusRunnable);
					validForm = false;
				}
			}
		}

		//We have validated, submit now.
		if(validForm){
			UserChangeResult result=null;
			try {
				 UserCreator userCreator = new UserCreator();
				 // The values sent are trimmed, unlike the ones checked above.
				 result = userCreator.createUser(owner.userIdField.getText().toString().trim(), 
							owner.firstNameField.getText().toString().trim(), owner.lastNameField.getText().toString().trim(), 
							owner.phoneField.getText().toString().trim(), owner.emailField.getText().toString().trim());
					
			} catch (ServiceException e) {
				// After a ServiceException, result stays null, so the branches below post nothing
				// more.
				owner.statusMessage = "Error communicating with Server, Try later.";
				owner.handler.post(owner.statusRunnable);
				e.printStackTrace();
			}
			if(result == null){
				//No result after a communication error, the message was already posted.
			}else if(result.getStatus().equals(UserChangeResult.successStatus)){
				ConnectionManager2.getInstance().showMessage("  Welcome",
						"Your userId has been created, please check your email for your password.");
				owner.dismiss();
			}else if(result.getDetails()  != null && result.getDetails().length() > 0){
				owner.statusMessage = result.getDetails();
				owner.handler.post(owner.statusRunnable);
			}else if(result.getDescription() != null && result.getDescription().length() > 0){
				owner.statusMessage = result.getDescription();
				owner.handler.post(owner.statusRunnable);
			}else{
				owner.statusMessage = "User Setup did not complete successfully.";
				owner.handler.post(owner.statusRunnable);
			}
		}	
	}
}
