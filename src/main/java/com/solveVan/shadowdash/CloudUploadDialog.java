/*
 * Dialog that collects a name and password, then starts an AuthenticationThread with the current
 * Authenticator to sign in for cloud uploads. The views are null until onCreate binds them, so the
 * upload entry points work only after the dialog has been shown. Background code reports back
 * through postStatus and postClearStatus. These post tasks onto the dialog's Handler, so view
 * changes run on the thread that built the dialog. The start, cancel and exit buttons are wired to
 * small listener classes that call the static helpers here.
 */
package com.solveVan.shadowdash;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solveVan.R;

public final class CloudUploadDialog extends Dialog {
	View rootView;
	EditText passwordField;
	ProgressBar progressBar;
	CheckBox rememberCheckBox;
	/**
	 * Given to each AuthenticationThread; it stays null until setListener is called.
	 */
	Authenticator listener;
	EditText nameField;
	TextView statusView;
	/**
	 * A Handler built with no arguments binds to the constructing thread's Looper, so the dialog
	 * must be constructed on the UI thread.
	 */
	final Handler handler;

	public CloudUploadDialog(Context context) {
		super(context);
		this.rootView = null;
		this.nameField = null;
		this.passwordField = null;
		this.statusView = null;
		this.progressBar = null;
		this.rememberCheckBox = null;
		this.listener = null;
		this.handler = new Handler();
		this.setTitle(R.string.cloud_upload_title);
	}

	static void postClearStatus(CloudUploadDialog dialog) {
		dialog.handler.post(new HideAndDismissTask(dialog));
	}

	static void postStatus(CloudUploadDialog dialog, String message) {
		dialog.handler.post(new SetMessageAndHideTask(dialog, message));
	}

	static void beginUpload(CloudUploadDialog dialog) {
		// Requires onCreate to have run first, because progressBar and the fields are bound there.
		dialog.progressBar.setVisibility(View.VISIBLE);
		// Both fields are read here on the UI thread, so the worker thread gets plain strings
		// instead of touching the views.
		String name = dialog.nameField.getText().toString();
		String password = dialog.passwordField.getText().toString();
		new AuthenticationThread(dialog, dialog.listener, name, password).start();
	}

	static void cancelDialog(CloudUploadDialog dialog) {
		// cancel() runs any registered cancel listener, and the dismiss follows it.
		dialog.cancel();
		dialog.dismiss();
	}

	static void finishDialog(CloudUploadDialog dialog) {
		// Closing this dialog opens the create-user dialog.
		ConnectionManager2.getInstance().showCreateUserDialog();
		dialog.dismiss();
	}

	private void cancelAndClose() {
		this.cancel();
		this.dismiss();
	}

	private void clearStatus() {
		this.handler.post(new HideAndDismissTask(this));
	}

	private boolean isRememberChecked() {
		return this.rememberCheckBox.isChecked();
	}

	private void restartUpload() {
		this.progressBar.setVisibility(View.VISIBLE);
		String name = this.nameField.getText().toString();
		String password = this.passwordField.getText().toString();
		new AuthenticationThread(this, this.listener, name, password).start();
	}

	public final void setListener(Authenticator listener) {
		this.listener = listener;
	}

	private void showStatus(String message) {
		this.handler.post(new SetMessageAndHideTask(this, message));
	}

	private void startUpload() {
		this.progressBar.setVisibility(View.VISIBLE);
		String name = this.nameField.getText().toString();
		String password = this.passwordField.getText().toString();
		new AuthenticationThread(this, this.listener, name, password).start();
	}

	private void stopAndClose() {
		ConnectionManager2.getInstance().showCreateUserDialog();
		this.dismiss();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cloud_upload_dialog);
		this.nameField = ((EditText)this.findViewById(R.id.name_field));
		// The password text comes from the view with the note_field id.
		this.passwordField = ((EditText)this.findViewById(R.id.note_field));
		this.progressBar = ((ProgressBar)this.findViewById(R.id.upload_progress));
		this.statusView = ((TextView)this.findViewById(R.id.status_text));
		this.rememberCheckBox = ((CheckBox)this.findViewById(R.id.remember_checkbox));
		// The saved name pre-fills the field only when it is non-null and non-empty.
		String savedName = AppSettings.getInstance().getNeededValue();
		if(savedName != null && savedName.length() > 0) {
			this.nameField.setText(savedName);
		}

		// Kept invisible, still taking its layout space, until an upload begins.
		this.progressBar.setVisibility(View.INVISIBLE);
		((Button)this.findViewById(R.id.start_button)).setOnClickListener(new StartUploadListener(this));
		((Button)this.findViewById(R.id.cancel_button)).setOnClickListener(new CancelUploadListener(this));
		((Button)this.findViewById(R.id.exit_button)).setOnClickListener(new ExitClickListener(this));
	}
}
