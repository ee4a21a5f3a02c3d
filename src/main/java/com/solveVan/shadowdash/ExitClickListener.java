/*
 * Click listener bound to one CloudUploadDialog; a click on the view it is set on passes that
 * dialog to CloudUploadDialog.cancelDialog.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
    final CloudUploadDialog dialog;

    ExitClickListener(CloudUploadDialog cloudUploadDialog) {
        this.dialog = cloudUploadDialog;
    }

    public final void onClick(View arg0) {
        CloudUploadDialog.cancelDialog(this.dialog);
    }
}
