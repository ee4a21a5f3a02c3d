package com.solveVan.shadowdash;

import android.content.DialogInterface;

/**
 * The registration panel was closed without registering: the app stays in the mode its licence
 * check gave it, and the user is told so.
 */
final class InputPanelCancelListener implements DialogInterface.OnCancelListener {
	final ConnectionManager2 manager;

	InputPanelCancelListener(ConnectionManager2 manager) {
		this.manager = manager;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Only a toast is shown; no registration value is changed or cleared on cancel.
		manager.showToast("Registration cancelled.");
	}
}
