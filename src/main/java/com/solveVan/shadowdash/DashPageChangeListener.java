package com.solveVan.shadowdash;

import com.solveVan.android.dashboard.GaugeCluster;
import com.solveVan.android.pageflipper.PageChangeListener;

/**
 * Keeps rendering only on the visible pages of the pager so hidden clusters stop drawing.
 */
final class DashPageChangeListener implements PageChangeListener{
	final DashTestActivity activity;
	//Used to manage pausing/resuming gauge rendering
	DashPageChangeListener(DashTestActivity activity){
		this.activity = activity;
		
	}

	/**
	 * This is the case where a dashboard is locked in place.  
	 * We pause all clusters but the current one.
	 */
	@Override
	public final void onPageSelected(int pagePosition) {
		// This assumes pagePosition is also the child index; each child must be a GaugeCluster or
		// the cast fails.
		for(int i=0; i<activity.pager.getChildCount(); i++){
			GaugeCluster cluster = (GaugeCluster) activity.pager.getChildAt(i);
			if(i==pagePosition){
				cluster.resumeRendering();
			}else{
				cluster.pauseRendering();
			}
		}
		
	}

	/**
	 * This next method is in the case of a swipe.  We will have a startIndex and 
	 * end index position.  Only those should be left running.
	 * All others should be paused.
	 */
	@Override
	public final void onPageScrolled(int startIndex, int endIndex) {
		for(int i=0; i<activity.pager.getChildCount(); i++){
			GaugeCluster cluster = (GaugeCluster) activity.pager.getChildAt(i);
			if(i==startIndex || i==endIndex){
				// The two pages in view during a swipe use restartRendering, not resumeRendering.
				cluster.restartRendering();
			}else{
				cluster.pauseRendering();
			}
		}
	}

}
