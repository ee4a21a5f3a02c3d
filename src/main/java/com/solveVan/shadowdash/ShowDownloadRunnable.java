/*
 * Runs on the handler's thread when a download starts. It titles the progress dialog, sets its
 * message to Downloading plus the URL, shows it and empties the bar.
 */
package com.solveVan.shadowdash;

final class ShowDownloadRunnable implements Runnable {
    final UpdateDownloadListener owner;
    private final String url;

    ShowDownloadRunnable(UpdateDownloadListener updatedownloadlistener, String s) {
        owner = updatedownloadlistener;
        url = s;
    }

    @Override
    public final void run() {
        owner.updater.progressDialog.setTitle("Auto Update");
        owner.updater.progressDialog.setMessage((new StringBuilder("Downloading ")).append(url).toString());
        owner.updater.progressDialog.show();
        owner.updater.progressDialog.setProgress(0);
    }
}
