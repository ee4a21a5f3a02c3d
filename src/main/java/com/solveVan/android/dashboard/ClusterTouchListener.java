/*
 * Routes every touch on a view to the cluster's gesture detector, returning true so the rest of
 * each gesture keeps arriving.
 */
package com.solveVan.android.dashboard;

import android.view.MotionEvent;
import android.view.View;

final class ClusterTouchListener implements View.OnTouchListener {
	
	final GaugeCluster cluster;
	
	ClusterTouchListener(GaugeCluster gaugeCluster){
		this.cluster = gaugeCluster;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motion) {
		
		cluster.gestureDetector.onTouchEvent(motion);
		
		return true;
	}

}
