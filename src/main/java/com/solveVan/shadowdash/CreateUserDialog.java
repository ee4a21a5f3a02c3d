/*
 * Dialog that collects a new user's id, first and last name, phone and email, and submits them to
 * create an account. onCreate binds the fields and attaches listeners: any focus change on the id
 * field starts UserIdAvailabilityThread, and the OK button calls startSubmit, which runs
 * CreateUserThread. Background threads report by setting statusMessage and posting statusRunnable
 * to handler, so StatusUpdateRunnable writes the text and hides the progress bar on the handler's
 * thread. isUserIdAvailable makes a blocking request, so it is called from those threads.
 */
package com.solveVan.shadowdash;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.solveVan.network.HttpMethod;
import com.solveVan.network.HttpRequest;
import com.solveVan.network.ServiceException;
import com.solveVan.network.UserChangeResult;
import com.solveVan.network.UserCreator;
import com.solveVan.R;

public final class CreateUserDialog extends Dialog {

	/**
	 * Kept to look up the input method service in startSubmit.
	 */
	Context context;
	/**
	 * This field and the view fields below stay null until onCreate runs, and the listeners and
	 * threads read them without checking.
	 */
	EditText userIdField = null;
	EditText firstNameField = null;
	EditText lastNameField = null;
	EditText phoneField = null;
	EditText emailField = null;
	EditText confirmEmailField = null;
	ProgressBar progressBar = null;
	TextView statusText = null;
	/**
	 * Every character of a user id must appear in this string, for example "bob_1" passes and "bob
	 * 1" fails on the space.
	 */
	static String allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.";
	/**
	 * Written by background threads and read by StatusUpdateRunnable when the post runs, so the
	 * last write before then is the one shown.
	 */
	String statusMessage = "";
	/**
	 * Built with the no-argument constructor, so posts run on the looper of the thread that
	 * created the dialog.
	 */
	final Handler handler = new Handler();
	/**
	 * One shared instance is posted for every status update; it shows whatever statusMessage holds
	 * at the time it runs.
	 */
	final Runnable statusRunnable = new StatusUpdateRunnable(this);

	public CreateUserDialog(Context context) {
		super(context);
		this.context = context;

	}
	
	private void createUser(){
		boolean validForm = true;
		String userID = userIdField.getText().toString();
		if(userID.trim().equals("")){
			statusMessage = "User ID required";
			handler.post(statusRunnable);
			validForm = false;
		}else{	
			boolean forbiddenChars = false;
			for(int i = 0; i< userID.length(); i++){
				char testChar = userID.charAt(i);
				if(allowedChars.indexOf(testChar) == -1){
					forbiddenChars = true;
					break;
				}
			}
			if(forbiddenChars){
				statusMessage = "Please use only standard ASCII characters in User ID";
				handler.post(statusRunnable);
				return;
			}else if(!isUserIdAvailable()){
				statusMessage = "User ID " + userID + " is already in use.";
				handler.post(statusRunnable);
				return;
			}	
			if(userID.length() < 4){
				statusMessage = "User ID must be at least 4 characters long";
				handler.post(statusRunnable);
				validForm = false;
			}else if(firstNameField.getText().toString().trim().length() == 0){
				statusMessage = "Please Enter a First Name";
				handler.post(statusRunnable);
				validForm = false;
			}else if(lastNameField.getText().toString().trim().length() == 0){
				statusMessage = "Please Enter a Last Name";
				handler.post(statusRunnable);
				validForm = false;
			}else{
				String email = emailField.getText().toString();
				String confirm = confirmEmailField.getText().toString();
				if(email.trim().length() == 0 || email.indexOf('@') == -1 ){
					statusMessage = "Please Enter a Valid Email Address";
					handler.post(statusRunnable);
					validForm = false;
				}else if(!email.equals(confirm)){
					statusMessage = "Email Addresses Do Not Match";
					handler.post(statusRunnable);
					validForm = false;
				}
			}
		}

		//We have validated, submit now.
		if(validForm){
			UserChangeResult result=null;
			try {
				 UserCreator userCreator = new UserCreator();
				 result = userCreator.createUser(userIdField.getText().toString().trim(), 
							firstNameField.getText().toString().trim(), lastNameField.getText().toString().trim(), 
							phoneField.getText().toString().trim(), emailField.getText().toString().trim());
					
			} catch (ServiceException e) {
				statusMessage = "Error communicating with Server, Try later.";
				handler.post(statusRunnable);
				e.printStackTrace();
			}
			if(result == null){
				//No result after a communication error, the message was already posted.
			}else if(result.getStatus().equals(UserChangeResult.successStatus)){
				ConnectionManager2.getInstance().showMessage("  Welcome",
						"Your userId has been created, please check your email for your password.");
				dismiss();
			}else if(result.getDetails()  != null && result.getDetails().length() > 0){
				statusMessage = result.getDetails();
				handler.post(statusRunnable);
			}else if(result.getDescription() != null && result.getDescription().length() > 0){
				statusMessage = result.getDescription();
				handler.post(statusRunnable);
			}else{
				statusMessage = "User Setup did not complete successfully.";
				handler.post(statusRunnable);
			}
		}		
	}
	private boolean validateForm(){
		boolean validForm = false;
		String userID = userIdField.getText().toString();
		if(userID.trim().equals("")){
			statusMessage = "User ID required";
			handler.post(statusRunnable);
			return validForm;
		}else{	
			boolean forbiddenChars = false;
			for(int i = 0; i< userID.length(); i++){
				char testChar = userID.charAt(i);
				if(allowedChars.indexOf(testChar) == -1){
					forbiddenChars = true;
					break;
				}
			}
			if(forbiddenChars){
				statusMessage = "Please use only standard ASCII characters in User ID";
				handler.post(statusRunnable);
				return validForm;
			}else if(!isUserIdAvailable()){
				statusMessage = "User ID " + userID + " is already in use.";
				handler.post(statusRunnable);
				return validForm;
			}	
			if(userID.length() < 4){
				statusMessage = "User ID must be at least 4 characters long";
				handler.post(statusRunnable);
				return validForm;
			}else if(firstNameField.getText().toString().trim().length() == 0){
				statusMessage = "Please Enter a First Name";
				handler.post(statusRunnable);
				return validForm;
			}else if(lastNameField.getText().toString().trim().length() == 0){
				statusMessage = "Please Enter a Last Name";
				handler.post(statusRunnable);
				return validForm;
			}else{
				String email = emailField.getText().toString();
				String confirm = confirmEmailField.getText().toString();
				if(email.trim().length() == 0 || email.indexOf('@') == -1 ){
					statusMessage = "Please Enter a Valid Email Address";
					handler.post(statusRunnable);
					return validForm;
				}else if(!email.equals(confirm)){
					statusMessage = "Email Addresses Do Not Match";
					handler.post(statusRunnable);
					return validForm;
				}
			}
			validForm = true;
		}
		return validForm;
	}
	
	private void checkUserIdAsync(){
		//Dispatch this to its own thread.
		UserIdAvailabilityThread userIdThread = new UserIdAvailabilityThread(this);
		userIdThread.start();

	}
	/**
	 * Called on the click thread; the progress bar shown here is hidden again by the next status
	 * post, or disappears with the dialog when creation succeeds.
	 */
	protected final void startSubmit(){
		//Show progress bar
		progressBar.setVisibility(ProgressBar.VISIBLE);
		// Hides the soft keyboard for the window the email field belongs to, so the status line
		// and progress bar are not covered.
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
		
	//Start submit in its own thread so it doesn't lock up the dialog.
		CreateUserThread createUseThread = new CreateUserThread(this);
		// Each call starts a new thread, so two quick clicks run two submissions side by side.
		createUseThread.start();
	}
	private static String userIdCheckUrl= "https://services.vendor.example/services/resources/userservicesport/isuseridinuse";

    // Asks the server whether the entered user id is still free; when it can not be asked, the id
    // counts as free and the create request reports the error.
    protected final boolean isUserIdAvailable(){
		// The raw field text is sent, not trimmed, so spaces around the id are part of the query.
		String userId = userIdField.getText().toString();
		HttpRequest userIdRequest =  new HttpRequest(userIdCheckUrl);
		userIdRequest.addParam("userId", userId);
		try {
			// The request is sent as a GET with the id as its userId parameter.
			userIdRequest.send(HttpMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The body is read even after a failed send; the existing comment above covers the null
		// case.
		String response = userIdRequest.getResponseBody();
		// Any occurrence of "true" marks the id as taken: a body "true" gives false, while "false"
		// or no body gives true.
		if(response!= null && response.indexOf("true") != -1){
			return false;
		}
		return true;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState){
		// The title is set before super.onCreate, and the layout and view lookups come after it.
		setTitle( R.string.create_user_title);
		super.onCreate(savedInstanceState);
		setContentView( R.layout.create_user);

		userIdField = (EditText) findViewById( R.id.user_id);
		// The listener fires when the field gains focus as well as when it loses it, so each
		// change starts a check.
		userIdField.setOnFocusChangeListener(new UserIdFocusListener(this));

		firstNameField = (EditText) findViewById( R.id.first_name);
		lastNameField = (EditText) findViewById( R.id.last_name);
		phoneField = (EditText) findViewById( R.id.phone);
		emailField =  (EditText) findViewById( R.id.email);
		confirmEmailField = (EditText) findViewById( R.id.confirm_email);
		
		
		Button okButton = (Button) findViewById( R.id.ok_button);
		
		// Submission starts only from this button, through SubmitClickListener and startSubmit.
		okButton.setOnClickListener(new SubmitClickListener(this));
		
		statusText = (TextView) findViewById( R.id.status_text);
		progressBar = (ProgressBar) findViewById( R.id.progress_bar);

		
		handler.obtainMessage();
	}
}
