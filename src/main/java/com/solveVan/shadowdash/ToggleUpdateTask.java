/*
 * Sets the logging toggle to match ConnectionManager2's logging state, swaps the wait view for the
 * toggle, and asks the activity to rebuild its options menu.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class ToggleUpdateTask implements Runnable {
    final ShadowDashActivity activity;
    
    ToggleUpdateTask(ShadowDashActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
                // If a change listener is attached to the toggle, setChecked fires it whenever the
                // checked state actually changes.
                activity.loggingToggle.setChecked(ConnectionManager2.getInstance().isLogging());
                activity.logWaitView.setVisibility(View.GONE);
                activity.loggingToggle.setVisibility(View.VISIBLE);
                // Makes the framework run the options-menu setup again.
                activity.invalidateOptionsMenu();
            }
}
