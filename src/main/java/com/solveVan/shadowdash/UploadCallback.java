/*
 * Reacts to cloud upload events with toasts naming the file. When an upload completes, it records
 * the file name through AppSettings in the uploaded-files list read from storage. It deletes the
 * local file when delete-after-upload is set. Queue events do nothing.
 */
package com.solveVan.shadowdash;

import android.content.Context;

import com.solveVan.android.cloud.FileActionListener;
import com.solveVan.android.storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public final class UploadCallback implements FileActionListener {
    Context context;

    UploadCallback(Context context) {
        super();
        this.context = null;
        this.context = context;
    }

    @Override
    public final void onQueued() {
    }

    @Override
    public final void onUploadComplete(File file) {
        // The stored list is read fresh on each completion and passed in with the new name.
        ArrayList fileNames = StorageUtils.getUploadedFiles(this.context);
        AppSettings.getInstance().addUploadedFile(fileNames, file.getName());
        ConnectionManager2.getInstance().showToast((file.getName() + " Upload Complete."));
        if(AppSettings.getInstance().isDeleteAfterUpload()) {
            // Deletion happens only after the name has been recorded and the toast has been shown.
            file.delete();
        }
    }

    @Override
    public final void onUploadFailed(File file, String message) {
        // The failure message goes on its own line below the file name.
        ConnectionManager2.getInstance().showToast((file.getName() + " Upload Failed!\n" + message));
    }

    @Override
    public final void onUploadStarted(File file) {
        ConnectionManager2.getInstance().showToast((file.getName() + " Upload Started."));
    }
}
