/*
 * Receives download callbacks for the auto updater and turns each into a Runnable posted to the
 * controller's handler, so every dialog change runs on that handler's thread. A start shows the
 * dialog, progress moves its bar, and a finished file goes to the install step. Nothing here
 * resets retryCount, so its limit covers the listener's whole life.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.download.DownloadListener;
import com.solveVan.android.download.FileDownloader;

import java.io.File;

final class UpdateDownloadListener implements DownloadListener {
    final AutoUpdater updater;
    int retryCount;

    UpdateDownloadListener(AutoUpdater autoUpdater) {
        updater = autoUpdater;
        retryCount = 0;
    }

    @Override
    public final void onFileDownloaded(File file) {
        InstallApkRunnable installrunnable = new InstallApkRunnable(this, file);
        updater.controller.handler.post(installrunnable);
    }

    @Override
    public final void onDownloadStarted(String s) {
        Runnable startDl = new ShowDownloadRunnable(this, s);
        updater.controller.handler.post(startDl);
    }

    @Override
    public final boolean onProgress(float frac) {
        ProgressRunnable runner = new ProgressRunnable(this, frac);
        updater.controller.handler.post(runner);

        // Returns false once the updater's cancelled flag is set; the progress update is still
        // posted first.
        return !updater.cancelled;
    }

    @Override
    public final boolean onFailure(int status) {
        boolean shouldRetry = false;
        // A cancelled download ends without retrying and leaves the dialog as it is
        if (status != FileDownloader.CANCELLED) {
            // The post-increment compares the old count: failures one and two see 0 and 1 and
            // retry, while the third sees 2 and stops.
            if (retryCount++ < 2)
                shouldRetry = true;
            else
                shouldRetry = false;
            // The dialog is made and shown by runnables posted before this one, and its views may
            // only be touched on the handler's thread.
            final boolean retry = shouldRetry;
            updater.controller.handler.post(new Runnable() {
                public void run() {
                    if (!retry)
                        updater.progressDialog.dismiss();
                    else {
                        updater.progressDialog.setMessage("Retrying..");
                        updater.progressDialog.setProgress(0);
                    }
                }
            });
        }
        return shouldRetry;
    }
}
