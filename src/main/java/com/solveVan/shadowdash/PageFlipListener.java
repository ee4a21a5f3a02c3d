/*
 * Limits gauge rendering to the pages in view. When a page is selected, only that page's
 * GaugeCluster renders; during a scroll, every cluster outside the two pages involved is paused.
 * The selected index is saved both to a static field and to AppSettings for later use.
 */
package com.solveVan.shadowdash;

import java.util.ArrayList;

import com.solveVan.android.dashboard.GaugeCluster;
import com.solveVan.android.pageflipper.PageChangeListener;

final class PageFlipListener implements PageChangeListener {
	private final ShadowDashActivity activity;
	
	/**
	 * Raw list of child positions seen as the source or target of a scroll; each position is added
	 * once, and nothing here removes it.
	 */
	ArrayList selectedIndices; 
	PageFlipListener(ShadowDashActivity activity)
	{
		this.activity = activity;
		selectedIndices = new ArrayList();
	}
	
	@Override
	public void onPageSelected(int index) {
		// Resume the selected dashboard and pause all others.
		for (int i=0;i<activity.pager.getChildCount();i++)
		{
	        // Children that are not GaugeCluster instances are left as they are when a page is
	        // selected.
	        if (activity.pager.getChildAt(i) instanceof GaugeCluster)
	        {
	        	GaugeCluster gcTest = (GaugeCluster) activity.pager.getChildAt(i);
	        	// The page index is compared with the child position, so pages and children must
	        	// stay in the same order.
	        	if (i == index) {
	        		gcTest.resumeRendering();
	        	} else {
	        		gcTest.pauseRendering();
	       	 }
	        }
		}
		ShadowDashActivity.lastViewIndex = index;
    	AppSettings.getInstance().setLastViewSwitcherIndex(index);
	}

	@Override
	public void onPageScrolled(int fromIndex, int toIndex) {
		for (int i=0;i<activity.pager.getChildCount();i++)
		{
	        if (activity.pager.getChildAt(i) instanceof GaugeCluster)
	        {
	        	GaugeCluster gcTest = (GaugeCluster) activity.pager.getChildAt(i);
	        	// The two pages in the scroll are only recorded here, not resumed; rendering
	        	// resumes when onPageSelected runs.
	        	if ( (i == fromIndex) || (i ==toIndex))
	        	{
	            	if (!selectedIndices.contains(i))
	            		selectedIndices.add(i);
	        	}
	        	else {
	        		gcTest.pauseRendering();
	        	}
	        }
	        else
	        {
	            // For a non-cluster child, only a scroll toward page 0 does anything: the pager is
	            // laid out again, and homeCluster renders only if that child is the source or
	            // target. Example: scrolling from 1 to 0 with such a child at position 0 resumes
	            // homeCluster.
	            if (toIndex == 0) {
	            	activity.pager.requestLayout();
	            	// The home page renders only if it is one of the two pages in the scroll.
	            	if ( (i == fromIndex) || (i ==toIndex))
	                	ShadowDashActivity.homeCluster.resumeRendering();
	            	else
	            		ShadowDashActivity.homeCluster.pauseRendering();
	            }
	        }
		}	
	}

}
