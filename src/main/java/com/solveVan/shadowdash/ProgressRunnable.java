/*
 * Carries one download fraction to the handler's thread and hands it to the progress dialog, which
 * scales it to a bar with a maximum of 100.
 */
package com.solveVan.shadowdash;

final class ProgressRunnable implements Runnable {
    final UpdateDownloadListener owner;
    private final float fraction;

    ProgressRunnable(UpdateDownloadListener updatedownloadlistener, float f) {
        owner = updatedownloadlistener;
        fraction = f;
    }

    @Override
    public final void run() {
        owner.updater.progressDialog.setProgress(fraction);
    }
}
