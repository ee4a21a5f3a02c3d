package com.solveVan.shadowdash;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solveVan.R;
import com.solveVan.android.activation.RegistrationInfo;
import com.solveVan.licensing.ActivationStatus;

/**
 * Registration panel: takes the registration key and email, asks the activation server to
 * activate this device (ActivationManager.checkRegistration, run by DeviceLoadThread) and shows
 * the answer in the message line. On opening it shows the current registration state the same
 * way.
 */
final class CommandInputPanel extends Dialog {

	/** The check's answer; cleared by ClearTextWatcher when an input changes. */
	TextView messageText;
	/** The panel's content; DeviceLoadThread posts the answer to it, so it is shown on the UI thread. */
	View view;
	private EditText regKeyField;
	private EditText emailField;

	CommandInputPanel(Context context) {
		super(context);
		setTitle(R.string.registration_title);
		// It is inflated with a null parent because setContentView attaches it to the dialog.
		view = getLayoutInflater().inflate(R.layout.registration_panel, null);
		setContentView(view);
		regKeyField = (EditText) findViewById(R.id.registration_key);
		emailField = (EditText) findViewById(R.id.registration_email);
		messageText = (TextView) findViewById(R.id.registration_message);
		RegistrationInfo ri = RegistrationInfo.getInstance();
		// The fields start with the stored registration, so reopening shows the last saved key and
		// email.
		regKeyField.setText(ri.getRegKey());
		emailField.setText(ri.getEmail());
		regKeyField.addTextChangedListener(new ClearTextWatcher(this));
		emailField.addTextChangedListener(new ClearTextWatcher(this));
		((Button) findViewById(R.id.registration_submit)).setOnClickListener(new ClickForwarder(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each opening starts a fresh check, and the message reads checking until DeviceLoadThread
		// posts the answer.
		messageText.setText(R.string.registration_checking);
		new DeviceLoadThread(this).start();
	}

	/**
	 * Submit: the entered key and email become the registration the activation request sends,
	 * then the check runs again off the UI thread.
	 */
	final void handleClick() {
		RegistrationInfo ri = RegistrationInfo.getInstance();
		// Input is trimmed before storing, so surrounding spaces never reach the request.
		ri.setRegKey(regKeyField.getText().toString().trim());
		ri.setEmail(emailField.getText().toString().trim());
		messageText.setText(R.string.registration_checking);
		// A second submit before the first answer starts another thread; whichever answer is
		// posted last stays shown.
		new DeviceLoadThread(this).start();
	}

	/**
	 * Shows the check's answer; runs on the UI thread (ReportRunnable).
	 */
	static void showResult(CommandInputPanel panel, ActivationStatus status) {
		// The status text replaces the checking message.
		panel.messageText.setText(status.getMessage());
	}
}
