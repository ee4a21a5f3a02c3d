/*
 * Wraps the activity's refreshDisplay() call in a Runnable so it can be posted or run later.
 */
package com.solveVan.shadowdash;

final class ActivityRefreshTask implements Runnable {
	private final ShadowDashActivity activity;
	
	ActivityRefreshTask(ShadowDashActivity activity)
	{
		this.activity = activity;
	}
	
        @Override
        public final void run() {
            activity.refreshDisplay();
        }
    }
