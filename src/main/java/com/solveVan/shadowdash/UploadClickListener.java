/*
 * Click handler for a row's upload icon. It acts only when the row's file has status TYPE_NONE. It
 * requires a non-empty signed-in username, then queues the file with CloudFileManager, refreshes
 * the list and shows a toast. A missing username or an AuthenticationException shows a toast
 * instead, and other statuses are ignored.
 */
package com.solveVan.shadowdash;

import android.view.View;
import android.widget.Toast;

import com.solveVan.android.cloud.CloudFileManager;
import com.solveVan.network.AuthenticationException;

public final class UploadClickListener implements View.OnClickListener {
    final FileManagerActivity activity;
    FileRowHolder holder;

    UploadClickListener(FileManagerActivity activity, FileRowHolder holder) {
        super();
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        try {
            // holder.position is read at click time, so a recycled row uploads the file it
            // currently shows.
            if(this.activity.getFileStatus(FileManagerActivity.logFiles[this.holder.position]) == FileManagerActivity.TYPE_NONE) {
                String username = SessionManager.getInstance().getValidUsername();
                // An empty or null name returned without an exception is also treated as not
                // signed in.
                if(username != null && username.length() > 0) {
                    CloudFileManager.getInstance().queueUpload(FileManagerActivity.logFiles[this.holder.position]);
                    this.activity.refreshList();
                    Toast.makeText(this.activity.getApplication(), "Upload -" + FileManagerActivity.logFiles[this.holder.position].getName() + " Queued", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(this.activity.getApplication(), "Sign in required to upload.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch(AuthenticationException e) {
            // The exception's own message is shown to the user as the toast text.
            Toast.makeText(this.activity.getApplication(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
