package com.solveVan.shadowdash;

import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.LayoutListener;

/**
 * Only component additions matter here; layout changes and removals are ignored.
 */
final class DashboardListener implements LayoutListener {
	private final ShadowDashActivity activity;
	
	DashboardListener(ShadowDashActivity activity)
	{
		this.activity = activity;
	}
	 @Override
     public final void onLayoutChanged() {
     }

     @Override
     public final void onComponentAdded(DashboardComponent c) {
         // The timer may not exist yet, so adding a component before it is created is skipped.
         if (activity.inactivityTimer != null) {
             activity.inactivityTimer.reset();
         }
     }

     @Override
     public final void onComponentRemoved(DashboardComponent c) {
     }
}
