/*
 * TuneBurner starts this thread once a burn looks complete; it waits for the comm controller to
 * stop burning, then has the burner post its dismiss task.
 */
package com.solveVan.shadowdash;

import java.util.logging.Level;
import java.util.logging.Logger;

final class BurnWaitThread extends Thread {
    private final TuneBurner owner;

    BurnWaitThread(TuneBurner owner) {
        this.owner = owner;
    }


    @Override
    public final void run() {
        // wait until the controller is no longer burning
        while (owner.controller.getCommController().isBurning()) {
            try {
                // Polls every 30 ms; an interrupt is only logged, and the loop keeps polling.
                Thread.sleep(30);
            } catch (InterruptedException ex) {
                Logger.getLogger(TuneBurner.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        try {
            // Extra 100 ms pause before dismissing; an interrupt here is logged and the dismiss
            // still happens.
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            Logger.getLogger(TuneBurner.class.getName()).log(Level.SEVERE, null, ex);
        }
        owner.scheduleDismiss();
    }

}
