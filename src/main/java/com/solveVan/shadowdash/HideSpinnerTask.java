/*
 * Hides the activity's progress spinner with GONE, so it also stops taking layout space; as a view
 * change, it belongs on the UI thread.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class HideSpinnerTask implements Runnable {
	private final ShadowDashActivity activity;
	
	HideSpinnerTask(ShadowDashActivity activity)
	{
		this.activity = activity;
	}
	
        @Override
        public final void run() {
            activity.progressSpinner.setVisibility(View.GONE);
        }
    }
