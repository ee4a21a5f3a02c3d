/*
 * Empties the panel's messageText after each edit to the watched field; the before-change and
 * on-change callbacks do nothing.
 */
package com.solveVan.shadowdash;

import android.text.Editable;
import android.text.TextWatcher;

final class ClearTextWatcher implements TextWatcher {
    private final CommandInputPanel panel;

    ClearTextWatcher(CommandInputPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs after every change, deletions included, so an earlier message disappears as soon as
        // the user edits.
        panel.messageText.setText("");
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
