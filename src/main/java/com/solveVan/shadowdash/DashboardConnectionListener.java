/*
 * Keeps every gauge cluster in ShadowDashActivity.gaugeClusters in step with the controller link.
 * On connect each cluster's name is cleared; on disconnect each shows "Not Connected" and its
 * components are deactivated.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.dashboard.GaugeCluster;
import com.solveVan.controller.ControllerConfiguration;
import com.solveVan.controller.ControllerConnectionListener;

import java.util.ArrayList;

public final class DashboardConnectionListener implements ControllerConnectionListener {

	@Override
	public final boolean controllerConnected(String iniFilePath, ControllerConfiguration currentOptions) {
	        // The shared list is cast to ArrayList<GaugeCluster>, so each element must be a
	        // GaugeCluster.
	        for(GaugeCluster cluster:(ArrayList<GaugeCluster>) ShadowDashActivity.gaugeClusters){
	        	cluster.clearName();
	        }
		return true;
	}

	@Override
	public final void controllerDisconnected() {
	        for(GaugeCluster cluster:(ArrayList<GaugeCluster>) ShadowDashActivity.gaugeClusters){
	        	cluster.setName("Not Connected");
	        	cluster.deactivateComponents();
	        }
	}

}
