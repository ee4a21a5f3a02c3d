/*
 * Callbacks for components entering or leaving a cluster, with separate variants for gauges,
 * indicators and anything else.
 */
package com.solveVan.android.dashboard;

public interface ComponentListener {

	public void onGaugeAdded(Gauge gauge);
	public void onGaugeRemoved(Gauge gauge);
	public void onIndicatorAdded(Indicator ind);
	public void onIndicatorRemoved(Indicator ind);
	public void onComponentAdded(DashboardComponent dashComp);
	public void onComponentRemoved(DashboardComponent dashComp);
	
}
