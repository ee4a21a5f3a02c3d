/*
 * Contract for a view that holds dashboard components: insert at a position, append, remove, find
 * an index, refresh.
 */
package com.solveVan.android.dashboard;

public interface ComponentContainer {

	public void addComponent(int index, DashboardComponent component);
	
	public void addComponent(DashboardComponent component);

	public void removeComponent(DashboardComponent component);

	public int indexOfComponent(DashboardComponent component);

	public abstract void refresh();
	
}
