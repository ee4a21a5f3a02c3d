package com.solveVan.shadowdash;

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
        // The value 4 is View.INVISIBLE; the dialog stays open so the user can read the message.
        this.dialog.progressBar.setVisibility(4);
    }
}
