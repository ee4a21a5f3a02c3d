/*
 * Cancel listener that each CancelableDialog constructor creates with a reference back to that
 * dialog, which onCreate then installs.
 */
package com.solveVan.android.ui;

import android.content.DialogInterface;

final class CancelDispatcher implements DialogInterface.OnCancelListener {
	final CancelableDialog dialog;

	CancelDispatcher(CancelableDialog cancelableDialog) {
		dialog = cancelableDialog;
	}

	public final void onCancel(DialogInterface dialoginterface) {
		if (dialog.getCallback() != null) {
		dialog.getCallback();
		}
	}
}
