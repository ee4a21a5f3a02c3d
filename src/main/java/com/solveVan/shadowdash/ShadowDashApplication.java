package com.solveVan.shadowdash;

import android.app.Application;
import android.preference.PreferenceManager;

import com.solveVan.android.ServiceHost;

/**
 * The app: sets up the settings before any screen starts, and owns the background service.
 */
public final class ShadowDashApplication extends Application implements ServiceHost {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity, so AppSettings.getInstance() is set when screens read
		// settings.
		AppSettings.init(PreferenceManager.getDefaultSharedPreferences(this));
	}

	@Override
	public void stop() {
		ServiceController.getInstance(this).stop();
	}
}
