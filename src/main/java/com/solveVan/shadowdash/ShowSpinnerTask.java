/*
 * Makes the activity's progress spinner visible again; as a view change, it belongs on the UI
 * thread.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class ShowSpinnerTask implements Runnable {
	private final ShadowDashActivity activity;
	
	ShowSpinnerTask(ShadowDashActivity activity)
	{
		this.activity = activity;
	}
	
        @Override
        public final void run() {
            activity.progressSpinner.setVisibility(View.VISIBLE);
        }
    }
