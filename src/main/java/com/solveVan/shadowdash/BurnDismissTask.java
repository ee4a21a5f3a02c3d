/*
 * Built by TuneBurner.scheduleDismiss and posted to the burner's handler; it works directly on the
 * burner's package-visible fields.
 */
package com.solveVan.shadowdash;

import com.solveVan.comm.BurnListener;
import com.solveVan.comm.CommListener;

/**
 * Closes the burn progress dialog and unregisters the burner.
 */
final class BurnDismissTask implements Runnable {
    private final TuneBurner owner;

    BurnDismissTask(TuneBurner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.burnDialog.dismiss();
        // The casts pick the CommListener and BurnListener overloads, undoing both registrations
        // that showProgress made for the same object.
        owner.controller.getCommController().removeListener((CommListener) owner.self);
        owner.controller.getCommController().removeListener((BurnListener) owner.self);
    }
}
