/*
 * Worker thread for LocationTracker: run waits on the thread's own monitor and calls publishValues
 * each time a wait ends, so channel writes happen here and not on the thread that delivers fixes.
 */
package com.solveVan.android.gps;

final class LocationUpdateThread extends Thread {
    final LocationTracker tracker;
    boolean running = false;

    LocationUpdateThread(LocationTracker gpstracker) {
        tracker = gpstracker;
    }

    public final void requestStop() {
        // The loop checks this flag only after a wait ends and one more publish has run.
        this.running = false;
    }

    public final synchronized void wake() {
        this.notify();
    }


    @Override
    public final synchronized void run() {
        this.running = true;
        while (running) {
            try {
                // An interrupt also ends the wait; it is printed and the publish still runs.
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            tracker.publishValues();
        }
    }
}
