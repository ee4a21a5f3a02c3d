package com.solveVan.shadowdash;

import android.view.View;

/**
 * Posted task that shows a final status message and hides the progress bar without closing the
 * dialog.
 */
final class SetMessageAndHideTask implements Runnable {
    private final String message;
    final CloudUploadDialog dialog;

    SetMessageAndHideTask(CloudUploadDialog cloudUploadDialog, String message) {
        this.dialog = cloudUploadDialog;
        this.message = message;
    }

    public final void run() {
        this.dialog.statusView.setText(this.message);
        // The dialog stays open so the user can read the message.
        this.dialog.progressBar.setVisibility(View.INVISIBLE);
    }
}
