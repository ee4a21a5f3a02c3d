package com.solveVan.shadowdash;

import android.widget.CompoundButton;

import com.solveVan.datalog.DataLogException;
import com.solveVan.datalog.DataLogger;

final class LoggingToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final ShadowDashActivity activity;
    
	LoggingToggleListener(ShadowDashActivity activity)
	{
		this.activity = activity;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton comp, boolean isChecked) {
        // Starting is skipped when the logger is already attached; a failed check counts as not
        // attached.
        if (isChecked) {
            boolean isAttached = false;
            try {
                isAttached = DataLogger.getInstance().isAttached();
            } catch (DataLogException ex) {
                ex.printStackTrace();
            }
            if (!isAttached) {
                ShadowDashActivity.startLogging();
            }
        } else {
            // Unchecking always stops logging.
            ShadowDashActivity.stopLogging();
        }
        
    }
}
