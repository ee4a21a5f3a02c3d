/*
 * Shows a progress dialog while the controller writes a tune. showProgress registers this object
 * as both burn and comm listener, and each pageBurned callback posts a BurnPageProgressTask to the
 * UI handler. When the last page is counted or burnFinished arrives, a BurnWaitThread waits for
 * burning to stop. Dismissal always goes through scheduleDismiss, whose BurnDismissTask closes the
 * dialog and removes both registrations.
 */
package com.solveVan.shadowdash;

import android.content.Context;
import android.os.Handler;

import com.solveVan.comm.BurnListener;
import com.solveVan.comm.CommError;
import com.solveVan.comm.CommListener;
import com.solveVan.comm.ResponseHandler;

public class TuneBurner implements BurnListener, CommListener {
    ResponseHandler controller = null;
    /**
     * Prefix of the dialog message; each progress task appends the page number to it.
     */
    String statusMessage = "Sending Tune to Controller";
    /**
     * Expected page count from the constructor; at 0, the progress bar is never advanced, because
     * BurnPageProgressTask divides only when the count is positive.
     */
    int totalPages = 0;
    /**
     * Raised once per posted progress task; with 4 pages, the fourth brings progress to 4/4 = 1
     * and starts the watcher thread.
     */
    int pagesBurned = 0;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the burner;
     * that thread needs a Looper.
     */
    Handler uiHandler;
    UpdateProgressDialog burnDialog;
    /**
     * Same object as this; BurnDismissTask uses it to remove both listener registrations.
     */
    TuneBurner self;

    /**
     * Waits in the background for the controller to finish burning.
     */
    final void startWatcherThread() {
        // Each call starts a new thread; burnFinished and the final page count can each start one,
        // and each ends in scheduleDismiss.
        new BurnWaitThread(this).start();
    }

    final void scheduleDismiss() {
        BurnDismissTask burnDismissTask = new BurnDismissTask(this);
        // Posting keeps the dialog and listener changes on the handler's thread, even when called
        // from the wait thread.
        uiHandler.post(burnDismissTask);
    }

    public TuneBurner(Context context, ResponseHandler controller,
            int totalPages) {
        uiHandler = new Handler();
        burnDialog = new UpdateProgressDialog(context); 
        this.controller = controller;
        this.totalPages = totalPages;
        self = this;
    }

    @Override
    public final void burnStopped() {
        // A stopped burn closes the dialog at once, without waiting for isBurning to clear.
        scheduleDismiss();
    }

    @Override
    public final void burnStarted() {
    }

    @Override
    public final void burnFinished() {
        startWatcherThread();

    }

    public final void showProgress() {

        // Nothing is registered or shown unless the link is up and a burn is already in progress,
        // so call this after the burn has begun.
        if (controller.isConnected()
                && (controller.getCommController().isBurning() == true)) {
            controller.getCommController().addListener((BurnListener) this);
            controller.getCommController().addListener((CommListener) this);

            burnDialog.setProgress(0.0F);
            burnDialog.setMessage(this.statusMessage);

            burnDialog.show();
        }
    }

    @Override
    public final void pageBurned(String respMsg, int progress) {
        // The callback's progress argument is passed on as the page number shown in the dialog
        // message.
        BurnPageProgressTask burnPageProgressTask = new BurnPageProgressTask(this, progress);
        uiHandler.post(burnPageProgressTask);
    }

    @Override
    public final boolean errorReceived(String respMsg, CommError errorMessage) {
        // Every error is answered with true and otherwise ignored, so the dialog stays open.
        return true;
    }
}
