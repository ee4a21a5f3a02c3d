package com.solveVan.android.dashboard;

/**
 * Class to hold the current and pending layouts.
 *
 */
public final class PageHolder {

	/**
	 * Layout Being rendered.
	 */
	private DashboardLayout current = null;
	
	/**
	 * Next layout to render.
	 *
	 */
	private DashboardLayout pending = null;

	/**
	 * Get the current layout.
	 * 
	 * @return
	 */
	public final DashboardLayout getCurrent() {
		return current;
	}

	/**
	 * sets the current layout.
	 * 
	 * @param p
	 */
	public final void setCurrent(DashboardLayout p) {
		current = p;
	}

	public final DashboardLayout getPending() {
		return pending;
	}

	public final void setPending(DashboardLayout p) {
		pending = p;
	}
	
	public final boolean isEmpty() {
		// True only when neither a current nor a pending layout is set.
		return pending == null && current == null;
	}
}
