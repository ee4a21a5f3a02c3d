package com.solveVan.shadowdash;

/**
 * Posted task that hides the dialog's progress bar and then dismisses the dialog.
 */
final class HideAndDismissTask implements Runnable {
    final CloudUploadDialog dialog;

    HideAndDismissTask(CloudUploadDialog cloudUploadDialog) {
        this.dialog = cloudUploadDialog;
    }

    public final void run() {
        // The value 4 is View.INVISIBLE, so the bar keeps its layout space until the dialog goes.
        this.dialog.progressBar.setVisibility(4);
        this.dialog.dismiss();
    }
}
