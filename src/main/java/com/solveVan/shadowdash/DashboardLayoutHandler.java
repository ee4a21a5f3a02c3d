/*
 * Layout listener that reacts only to an added component, by resetting the activity's button fade
 * timer; layout changes and removals are ignored.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.LayoutListener;

final class DashboardLayoutHandler implements LayoutListener {
	private final ShadowDashActivity activity;
	
	DashboardLayoutHandler(ShadowDashActivity activity)
	{
		this.activity = activity;
	}
	 @Override
     public final void onLayoutChanged() {
     }

     @Override
     public final void onComponentAdded(DashboardComponent c) {
         // With no fader set, an added component changes nothing.
         if (activity.buttonFader != null) {
             activity.buttonFader.resetTimer();
         }
     }

     @Override
     public final void onComponentRemoved(DashboardComponent c) {
     }
}
