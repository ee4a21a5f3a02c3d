package com.solveVan.shadowdash;

import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.ui.menu.MenuItem2;

/**
 * Menu entry that can carry the dashboard component it refers to; that component stays null until
 * it is set.
 */
public final class DashboardMenuItem extends MenuItem2 {

	private DashboardComponent dashboardComponent = null;

	public DashboardMenuItem(String string){
		setTitle(string);
		// Rows show the subtitle; the title may later be replaced by the key of the entry.
		setSubtitle(string);
	}
	
	public final void setDashboardComponent(DashboardComponent dashboardComponent) {
		this.dashboardComponent = dashboardComponent;
	}

	public final DashboardComponent getDashboardComponent() {
		return dashboardComponent;
	}
	

}
