/*
 * Start button handler that hands the dialog to CloudUploadDialog.beginUpload to read the
 * credentials and start signing in.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class StartUploadListener implements View.OnClickListener {
	final CloudUploadDialog dialog;

	StartUploadListener(CloudUploadDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		CloudUploadDialog.beginUpload(this.dialog);
	}
}
