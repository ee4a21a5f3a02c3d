/*
 * Contract for anything that can be asked to refresh itself.
 */
package com.solveVan.android.dashboard;

public interface Refreshable {

	public void refresh();
	
}
