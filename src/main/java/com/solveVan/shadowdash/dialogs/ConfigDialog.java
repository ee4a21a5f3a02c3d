package com.solveVan.shadowdash.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.project.ProjectManager;
import com.solveVan.shadowdash.config.ConfigFiles;

/**
 * Shows the open project: its name, the active controller's signature, the engine definition it
 * was made from and its folders. With no project open, tells the user that no engine definition
 * fits the controller, and where one has to be put.
 */
public final class ConfigDialog extends AlertDialog {

	public ConfigDialog(Context context) {
		super(context);
		ProjectManager project = ProjectManager.getCurrentProject();
		ResponseHandler active = ControllerRegistry.getInstance().getActive();
		// This is null when no controller is active, and the message then shows "null" for the
		// signature and the definition.
		String signature = active == null ? null : active.getSignature();
		if (project == null) {
			setTitle("Configuration Required");
			setMessage("No engine definition fits the controller's signature.\n\nPut its "
					+ ConfigFiles.DEFINITION_EXTENSION + " file into " + ConfigFiles.getConfigDir() + " and connect again.");
		} else {
			setTitle("Project: " + project.getName());
			setMessage("Signature: " + signature + "\nEngine definition: "
					+ (signature == null ? null : ConfigFiles.findDefinition(signature))
					+ "\nTunes: " + project.getTuneDir() + "\nLogs: " + project.getLogDir());
		}
		// With a null listener the button only dismisses the dialog; the cast picks this overload.
		setButton(BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
	}
}
