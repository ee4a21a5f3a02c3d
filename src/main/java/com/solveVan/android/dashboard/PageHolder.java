package com.solveVan.android.dashboard;

/**
 * Class to hold the landscape and portrait layouts of a page.
 *
 */
public final class PageHolder {

	/**
	 * Layout shown in landscape.
	 */
	private DashboardLayout landscape = null;
	
	/**
	 * Layout shown in portrait.
	 *
	 */
	private DashboardLayout portrait = null;

	/**
	 * Get the landscape layout.
	 * 
	 * @return
	 */
	public final DashboardLayout getLandscape() {
		return landscape;
	}

	/**
	 * sets the landscape layout.
	 * 
	 * @param p
	 */
	public final void setLandscape(DashboardLayout p) {
		landscape = p;
	}

	public final DashboardLayout getPortrait() {
		return portrait;
	}

	public final void setPortrait(DashboardLayout p) {
		portrait = p;
	}
	
	public final boolean isEmpty() {
		// True only when neither a landscape nor a portrait layout is set.
		return portrait == null && landscape == null;
	}
}
