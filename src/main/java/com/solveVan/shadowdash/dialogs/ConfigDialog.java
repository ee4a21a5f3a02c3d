package com.solveVan.shadowdash.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solveVan.shadowdash.config.ConfigFiles;

/**
 * Tells the user that no engine definition fits the controller, and where one has to be put.
 */
public final class ConfigDialog extends AlertDialog {

	public ConfigDialog(Context context) {
		super(context);
		setTitle("Configuration Required");
		setMessage("No engine definition fits the controller's signature.\n\nPut its "
				+ ConfigFiles.DEFINITION_EXTENSION + " file into " + ConfigFiles.getConfigDir() + " and connect again.");
		setButton(BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
	}
}
