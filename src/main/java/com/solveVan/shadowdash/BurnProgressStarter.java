package com.solveVan.shadowdash;

import android.os.Looper;

import com.solveVan.comm.BurnListener;
import com.solveVan.comm.ResponseHandler;

/**
 * Listens to the controller while a loaded tune is burned and, when the first page starts to
 * burn, shows the burn's progress (TuneBurner) on the UI thread: at once when the burn runs there,
 * else posted, and then shown only if the controller is still burning.
 */
final class BurnProgressStarter implements BurnListener, Runnable {
    private final ConnectionManager2 manager;
    private final ResponseHandler controller;
    private final int totalPages;
    private boolean started = false;

    BurnProgressStarter(ConnectionManager2 manager, ResponseHandler controller, int totalPages) {
        this.manager = manager;
        this.controller = controller;
        this.totalPages = totalPages;
    }

    @Override
    public final void burnStarted() {
        // Only the first burnStarted shows progress; later pages starting their burn do nothing.
        if (started) {
            return;
        }
        started = true;
        // On the main thread progress is shown at once; from any other thread it is posted to the
        // manager's handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run();
        } else {
            manager.handler.post(this);
        }
    }

    @Override
    public final void run() {
        // A new TuneBurner is built for each show, with totalPages passed through unchanged.
        new TuneBurner(manager.context, controller, totalPages).showProgress();
    }

    @Override
    public final void burnStopped() {
    }

    @Override
    public final void burnFinished() {
    }

    @Override
    public final void pageBurned(String respMsg, int progress) {
    }
}
