package com.solveVan.shadowdash.dash;

import android.content.Context;

import com.solveVan.android.dashboard.GaugeCluster;
import com.solveVan.shadowdash.ShadowDashActivity;

/**
 * The touch handler of the main screen's pages. The pages outlive the activity that made them,
 * so its dialogs use the activity of the moment (setActivity), not the page's own context.
 */
public final class HomeDashHelper extends DefaultDashHandler {

	/**
	 * setActivity replaces this when the activity is recreated; it may be null.
	 */
	private ShadowDashActivity activity;
	private final GaugeCluster home;

	public HomeDashHelper(ShadowDashActivity activity, GaugeCluster home) {
		this.activity = activity;
		this.home = home;
	}

	public final void setActivity(ShadowDashActivity activity) {
		this.activity = activity;
	}

	@Override
	final Context getContext(GaugeCluster cluster) {
		// The field is read once, so a concurrent setActivity cannot change it between the check
		// and the return. With no activity, the page's own context is used.
		ShadowDashActivity current = activity;
		return current != null ? current : cluster.getContext();
	}

	@Override
	final String getTitle(GaugeCluster cluster) {
		// The test is by identity: only the page given at construction is titled home.
		return cluster == home ? "Home Dashboard" : super.getTitle(cluster);
	}
}
