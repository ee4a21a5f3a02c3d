/*
 * Runnable whose run does nothing; it only stores a cluster reference.
 */
package com.solveVan.android.dashboard;

final class NoOpRunnable implements Runnable {

	final GaugeCluster cluster;
	
	NoOpRunnable(GaugeCluster gaugeCluster){
		this.cluster = gaugeCluster;
	}
	
	@Override
	public final void run() {

	}
}
