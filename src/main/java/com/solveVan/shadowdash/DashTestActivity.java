/*
 * Shows three GaugeCluster pages in a full-screen HorizontalPager and keeps the same cluster
 * instances across activity recreation in a static list. Page 0 loads a landscape and a portrait
 * layout from files in the "Test" storage directory, page 1 loads a landscape layout only, and
 * page 2 uses the default dashboard; a FileLoadException shows a toast and applies the default
 * instead. The lifecycle methods pause every cluster and save the shown page in the static
 * lastPageIndex, and onResume restarts rendering only for that page.
 */
package com.solveVan.shadowdash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.solveVan.android.dashboard.DashboardLayout;
import com.solveVan.android.dashboard.DefaultDashboard;
import com.solveVan.android.dashboard.GaugeCluster;
import com.solveVan.android.dashboard.PageHolder;
import com.solveVan.android.dashboard.loader.DashFileLoader;
import com.solveVan.android.util.FileLoadException;
import com.solveVan.android.storage.StorageUtils;
import com.solveVan.android.pageflipper.HorizontalPager;
import com.solveVan.android.pageflipper.PageChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Test activity that shows dashboards loaded from the files named below,
 * falling back to bundled layouts.
 */
public class DashTestActivity extends Activity {
	HorizontalPager pager = null;
	private Context context;
	/**
	 * Static, so the clusters outlive a single activity instance; onCreate builds them only while
	 * this list is empty and otherwise reattaches the existing ones to a fresh pager.
	 */
	static ArrayList<GaugeCluster> dashboards = new ArrayList<GaugeCluster>();
	private final PageChangeListener pageChangeListener = new DashPageChangeListener( this ); 

	/**
	 * Stops all dashboard in a layout
	 */
	private void stopAllDashboards(){
		for (int i = 0; i < pager.getChildCount(); i++) {
			GaugeCluster cluster = (GaugeCluster) pager.getChildAt(i);
			cluster.pauseRendering();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature has to be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//This is where our gauge cluster will be rendered on screen
		context = this;
		pager = new HorizontalPager( this.getApplicationContext() );
		setContentView(pager);

		if( dashboards.isEmpty() ){
			for (int i = 0; i < 3; i++) {
				GaugeCluster cluster = new GaugeCluster( this );
				if( i == 0 ) {
					//Check for Landscape Dashboard to use
					try {
						File landscapeDashboard = new File( StorageUtils.getDirectory( context, "Test" ), "dashboard_" + i + "_landscape.dash" );
						// If either the landscape or the portrait load fails, the catch below
						// replaces the whole page with the default layout, even when the landscape
						// load succeeded.
						DashboardLayout dashLayout = DashFileLoader.loadDashboard(context, landscapeDashboard, "msii-led.dash" );
						File portraitDashboard = new File( StorageUtils.getDirectory( context, "Test" ), "dashboard_" + i + "_portrait.dash" );
						DashboardLayout portraitLayout = DashFileLoader.loadDashboard(context, portraitDashboard, "vertical-msii-led.dash" );
						PageHolder pageHolder = new PageHolder();
						pageHolder.setLandscape(dashLayout);
						pageHolder.setPortrait(portraitLayout);
						cluster.setSkin( pageHolder );
					} catch ( FileLoadException e ) {	
						Toast.makeText( context, e.getMessage(), Toast.LENGTH_SHORT ).show();
						//Default Layout
						DefaultDashboard.apply( cluster );			
					}		
				} else if ( i == 1 ){
					try {
						File landscapeDashboard = new File( StorageUtils.getDirectory( context, "Test" ), "dashboard_" + i + "_landscape.dash" );
						DashboardLayout dashLayout = DashFileLoader.loadDashboard(context, landscapeDashboard, "MSII_Analog_Bar.dash" );
						cluster.setLayout( dashLayout );
					} catch ( FileLoadException e ) {			
						Toast.makeText( context, e.getMessage(), Toast.LENGTH_SHORT ).show();
						//Default Layout
						DefaultDashboard.apply( cluster );
					}	
				} else {
					//Default Layout
					DefaultDashboard.apply( cluster );
				}

				// Demo mode is switched off again in onPause and onDestroy, and switched back on
				// in onResume.
				cluster.setAllRunDemo( true );
				pager.addView( cluster );
				dashboards.add(cluster);
				// Only page 0 renders when first built, so with three pages the clusters at index
				// 1 and 2 start paused.
				if( i > 0 )
					cluster.pauseRendering();
			}
		} else {
			// Recreated activity: the cached clusters are added in their original order, so list
			// index i is also page index i.
			for (int i = 0; i < dashboards.size(); i++) {
				GaugeCluster cluster = dashboards.get(i);
				pager.addView( cluster );
				if( i > 0 )
					cluster.pauseRendering();
				else
					cluster.resumeRendering();
				// Asks each cluster to redraw in its new pager.
				cluster.invalidate();
			}
		}

		pager.setPageChangeListener( pageChangeListener );
	}

	/**
	 * Shared by every instance of the activity; written in onPause and onDestroy and read in
	 * onResume to pick which cluster renders.
	 */
	static int lastPageIndex = 0;
	/**
	 * The only thing we need to do here is tell our dashboards to stop their rendering threads
	 */
	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		for( Iterator<GaugeCluster> iter = dashboards.iterator(); iter.hasNext(); ){
			GaugeCluster gc = iter.next();
			gc.setAllRunDemo( false );
			gc.pauseRendering();		
		}
		lastPageIndex = pager.getCurrentPage();
		stopAllDashboards();
		// The clusters are static and reused, and a view cannot be added to the next pager while
		// it still has a parent, so they are detached here.
		pager.removeAllViews();
	}

	/**
	 * Tell our dashboards to stop their rendering threads as soon as the OS asks us, and keep the
	 * shown page for onResume.
	 */
	@Override
	public synchronized void onPause() {
		super.onPause();
		for( Iterator<GaugeCluster> iter = dashboards.iterator(); iter.hasNext(); ){
			GaugeCluster gc = iter.next();
			gc.setAllRunDemo( false );
			gc.pauseRendering();		
		}
		lastPageIndex = pager.getCurrentPage();
	}

	/**
	 * Resume all attached dashboard threads
	 */
	@Override
	public synchronized void onResume() {
		super.onResume();
		for (int i = 0; i < dashboards.size(); i++) {
			GaugeCluster cluster = dashboards.get(i);
			cluster.setAllRunDemo( true );
			// Every cluster was paused in onPause, so only the saved page resumes rendering; for
			// example, lastPageIndex 1 restarts just the second cluster.
			if( i == lastPageIndex )
				cluster.resumeRendering();
		}
		// Moves the pager back to the page that was shown before the pause.
		pager.setCurrentPage(lastPageIndex);
	}
}
