/*
 * Wraps the activity's updateDisplay() call in a Runnable so it can be posted or run later.
 */
package com.solveVan.shadowdash;

final class ActivityUpdateTask implements Runnable {
	private final ShadowDashActivity activity;
	
	ActivityUpdateTask(ShadowDashActivity activity)
	{
		this.activity = activity;
	}
	
        @Override
        public final void run() {
            activity.updateDisplay();
        }
    }
