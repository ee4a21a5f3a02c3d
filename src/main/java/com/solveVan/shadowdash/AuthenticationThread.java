/*
 * A Thread that checks the credentials it was given with an Authenticator and reports the outcome
 * on a CloudUploadDialog. run passes the remember flag read from the dialog's rememberCheckBox
 * when it runs; true posts a cleared status, false posts "Invalid User or Password", and an
 * AuthenticationException's message goes both to ConnectionManager2's showToast and to the
 * dialog's status.
 */
package com.solveVan.shadowdash;

import com.solveVan.network.AuthenticationException;

/**
 * Runs authentication off the calling thread, then either closes the dialog or shows a status on
 * it.
 */
final class AuthenticationThread extends Thread {
    Authenticator authenticator;
    String password;
    final CloudUploadDialog dialog;
    String username;

    AuthenticationThread(CloudUploadDialog cloudUploadDialog, Authenticator authenticator, String userName, String password) {
        this.dialog = cloudUploadDialog;
        this.authenticator = authenticator;
        this.username = userName;
        this.password = password;
    }

    public final void run() {
        try {
            if (this.authenticator.authenticate(this.username, this.password, this.dialog.rememberCheckBox.isChecked())) {
                CloudUploadDialog.postClearStatus(this.dialog);
            } else {
                CloudUploadDialog.postStatus(this.dialog, "Invalid User or Password");
            }
        } catch (AuthenticationException ae) {
            ConnectionManager2.getInstance().showToast(ae.getMessage());
            CloudUploadDialog.postStatus(this.dialog, ae.getMessage());
        }
    }
}
