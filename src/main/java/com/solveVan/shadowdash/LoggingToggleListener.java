/*
 * When checked, starts logging if no data logger is active yet; when unchecked, stops logging with
 * a delayed reconnect.
 */
package com.solveVan.shadowdash;

import android.widget.CompoundButton;

import com.solveVan.logging.DataLogger;
import com.solveVan.logging.LogStateException;

final class LoggingToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final ShadowDashActivity activity;
    
	LoggingToggleListener(ShadowDashActivity activity)
	{
		this.activity = activity;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton comp, boolean isChecked) {
        if (isChecked) {
            boolean isAttached = false;
            try {
                // If the state query throws, isAttached stays false and logging is started anyway.
                isAttached = DataLogger.getInstance().isActive();
            } catch (LogStateException ex) {
                ex.printStackTrace();
            }
            if (!isAttached) {
                ShadowDashActivity.startLogging();
            }
        } else {
            ShadowDashActivity.stopLoggingAndDelayConnect();
        }
        
    }
}
