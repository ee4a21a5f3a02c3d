/*
 * Callbacks GaugeCluster sends when a component is added or removed, or the whole layout is
 * replaced.
 */
package com.solveVan.android.dashboard;

public interface LayoutListener {

	public void onComponentAdded(DashboardComponent dgp);
	public void onComponentRemoved(DashboardComponent dgp);
	public void onLayoutChanged();
	
}
