/*
 * Dialog button handler that cancels the dialog, shuts down the ConnectionManager2 instance, then
 * ends the whole process with System.exit(0).
 */
package com.solveVan.shadowdash;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final CommandInputPanel panel;

    ExitConfirmListener(CommandInputPanel commandInputPanel) {
        this.panel = commandInputPanel;
    }

    public final void onClick(DialogInterface dialog, int arg1) {
        dialog.cancel();
        // Shutdown has to come first, because System.exit does not return.
        ConnectionManager2.getInstance().shutdown();
        System.exit(0);
    }
}
