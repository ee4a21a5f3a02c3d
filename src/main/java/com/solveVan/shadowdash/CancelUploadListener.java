/*
 * Button click handler that cancels and then dismisses its upload dialog through
 * CloudUploadDialog.cancelDialog.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class CancelUploadListener implements View.OnClickListener {
	final CloudUploadDialog dialog;

	CancelUploadListener(CloudUploadDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		CloudUploadDialog.cancelDialog(this.dialog);
	}
}
