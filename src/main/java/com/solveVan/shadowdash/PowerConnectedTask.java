/*
 * Runnable whose run calls delayedAction on the ConnectionManager2 instance, on whichever thread
 * executes it.
 */
package com.solveVan.shadowdash;

final class PowerConnectedTask implements Runnable {
    final PowerConnectionReceiver receiver;

    PowerConnectedTask(PowerConnectionReceiver powerConnectionReceiver) {
        this.receiver = powerConnectionReceiver;
    }

    public final void run() {
        ConnectionManager2.getInstance().delayedAction();
    }
}
