/*
 * Forwards every click to the owning CommandInputPanel's handleClick, ignoring which view was
 * clicked.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class ClickForwarder implements View.OnClickListener {
    final CommandInputPanel owner;

    ClickForwarder(CommandInputPanel commandinputpanel) {
        super();
        owner = commandinputpanel;
    }

    @Override
    public final void onClick(View view) {
        owner.handleClick();
    }
}
