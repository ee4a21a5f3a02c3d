/*
 * Runs the activity's addSavedDashboards() on a separate thread and logs how many milliseconds it
 * took.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.util.AppLog;

final class AddSavedDashboardsThread extends Thread {
	private final ShadowDashActivity activity;
	
	AddSavedDashboardsThread(ShadowDashActivity activity)
	{
		this.activity = activity;
	}
	
        @Override
        public final void run() {
            // Wall-clock start, subtracted at the end to log the elapsed milliseconds.
            long startTime = System.currentTimeMillis();
            AppLog.log("ShadowDashActivity: addSavedDashboards()");
            activity.addSavedDashboards();
            AppLog.log("ShadowDashActivity: addSavedDashboards() complete: " + (System.currentTimeMillis() - startTime));
        }

    }
