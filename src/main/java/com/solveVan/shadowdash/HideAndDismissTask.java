package com.solveVan.shadowdash;

import android.view.View;

/**
 * Posted task that hides the dialog's progress bar and then dismisses the dialog.
 */
final class HideAndDismissTask implements Runnable {
    final CloudUploadDialog dialog;

    HideAndDismissTask(CloudUploadDialog cloudUploadDialog) {
        this.dialog = cloudUploadDialog;
    }

    public final void run() {
        // INVISIBLE, so the bar keeps its layout space until the dialog goes.
        this.dialog.progressBar.setVisibility(View.INVISIBLE);
        this.dialog.dismiss();
    }
}
