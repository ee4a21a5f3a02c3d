/*
 * Runs on the handler's thread once the update file arrives. It dismisses any progress dialog,
 * asks the system to open the file as an Android package, then closes the controller, shuts down
 * ConnectionManager2 and ends the process.
 */
package com.solveVan.shadowdash;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class InstallApkRunnable implements Runnable {
    final UpdateDownloadListener owner;
    private final File apkFile;

    InstallApkRunnable(UpdateDownloadListener updatelistener, File file) {
        owner = updatelistener;
        apkFile = file;
    }

    @Override
    public final void run() {
        if (owner.updater.progressDialog != null)
            owner.updater.progressDialog.dismiss();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        owner.updater.controller.context.startActivity(intent);
        owner.updater.controller.close();
        ConnectionManager2.getInstance().shutdown();
        System.exit(0);
    }
}
