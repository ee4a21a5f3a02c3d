/*
 * Handles the connect toggle. If the active controller is ready, it posts the activity's
 * connectedTask and stops runtime reads. Otherwise, when the toggle is switched on with the
 * dashboard visible, it starts runtime reads and falls back to connecting the last adapter.
 */
package com.solveVan.shadowdash;

import android.widget.CompoundButton;

import com.solveVan.android.device.NoConnectionException;

final class ConnectToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final ShadowDashActivity activity;
    
	ConnectToggleListener(ShadowDashActivity activity)
	{
		this.activity = activity;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton comb, boolean isChecked) {
        // The logging toggle is clickable only while this toggle is checked.
        activity.loggingToggle.setClickable(isChecked);
        boolean connected = false;
        // Connected means an active controller exists and reports ready; a null controller counts
        // as not connected.
        if (ConnectionManager.getInstance().getActiveController() != null) {
            if (ConnectionManager.getInstance().getActiveController().isReady()) {
                connected = true;
            }
        }

        if (connected) {
            // While connected, the checked state is ignored, and nothing happens if the button is
            // not shown.
            if (comb.isShown()) {
                activity.handler.post(activity.connectedTask);
                ConnectionManager2.getInstance().stopRuntimeReads();
            }
        } else {
            // Switching off while not connected does nothing beyond the clickable change above.
            if (isChecked) {
                if ((activity.dashboardView != null) && (activity.dashboardView.isShown())) {
                    try {
                        ConnectionManager2.getInstance().startRuntimeReads();
                    } catch (NoConnectionException ex) {
                        // Runtime reads need a link, so a connection to the last used adapter is
                        // started instead.
                        ConnectionManager2.getInstance().connectLastAdapter();
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
