package com.solveVan.android.dashboard;

/**
 * What a page does when its components are touched: the help on a tap, the properties on a
 * double tap, the context menu on a long press.
 */
public interface DashHandler {
	/**
	 * component is the one touched on cluster's page.
	 */
	public void showHelpDialog(GaugeCluster cluster, DashboardComponent component);
	public void showPropertiesDialog(GaugeCluster cluster);
	public void showContextMenuForComponent(GaugeCluster cluster, DashboardComponent component);
}
