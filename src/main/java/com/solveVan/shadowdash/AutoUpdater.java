/*
 * Starts fetching an update package: the progress dialog is built on the UI thread via the
 * controller's handler, while the download starts right away on the calling thread and reports to
 * UpdateDownloadListener.
 */
package com.solveVan.shadowdash;

import android.content.DialogInterface;

import com.solveVan.android.download.FileDownloader;
import com.solveVan.android.storage.StorageUtils;

import java.io.File;

/**
 * Fetches an update package into the app's updates folder; the user can cancel the download from
 * its progress dialog.
 */
final class AutoUpdater
{
  final UpdateInstallThread controller;
  volatile UpdateProgressDialog progressDialog = null;
  volatile boolean cancelled = false;

  AutoUpdater(UpdateInstallThread controller)
  {
    this.controller = controller;
  }

  final void install(String url)
  {
    this.controller.handler.post(new Runnable() {
      public void run()
      {
        progressDialog = new UpdateProgressDialog(controller.context);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          public void onCancel(DialogInterface dialog)
          {
            cancelled = true;
          }
        });
      }
    });
    // The file takes the URL's last segment, so ".../u/app.apk" gives "app.apk"; with no slash,
    // lastIndexOf is -1 and the whole URL is kept.
    File target = new File(StorageUtils.getDirectory(this.controller.context, "updates"), url.substring(url.lastIndexOf('/') + 1));
    FileDownloader.download(url, target, new UpdateDownloadListener(this));
  }
}
