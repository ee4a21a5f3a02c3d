/*
 * Runnable whose run calls releaseWakeLocks on the ConnectionManager2 instance, on whichever
 * thread executes it.
 */
package com.solveVan.shadowdash;

final class PowerDisconnectTask implements Runnable {
    final PowerConnectionReceiver receiver;

    PowerDisconnectTask(PowerConnectionReceiver powerConnectionReceiver) {
        this.receiver = powerConnectionReceiver;
    }

    public final void run() {
        ConnectionManager2.getInstance().releaseWakeLocks();
    }
}
