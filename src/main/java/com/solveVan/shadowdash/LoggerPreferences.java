/*
 * Settings screen for logging, external GPS, ECU connection and Dropbox sync, built from the
 * preferences resource named by preferencesResId. onCreate loads the resource, finds each
 * preference by key, attaches change listeners to the checkboxes and the trigger preference, and
 * sets each dependent preference's initial enabled state from its controlling checkbox. The
 * logging configuration is looked up for the active controller and supplies the start-condition
 * summary. On resume a checked Dropbox sync preference first completes the Dropbox link.
 */
package com.solveVan.shadowdash;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.solveVan.android.dropbox.DropboxManager;
import com.solveVan.android.ui.preferences.AutoLoggingPreference;
import com.solveVan.common.PropertyUtil;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.config.ConfigManager;
import com.solveVan.R;
import com.solveVan.shadowdash.preferences.TcpIpPreference;

public class LoggerPreferences extends PreferenceActivity {
	CheckBoxPreference btGpsEnabledPref = null;
	Preference btGpsMacPref = null;
	CheckBoxPreference ecuConnectPref = null;
	TcpIpPreference tcpIpPref = null;
	CheckBoxPreference dropboxSyncPref = null;
	CheckBoxPreference autoLoggingPref = null;
	Preference logTriggerPref = null;
	private static int defaultFlag = 0x1;
	
	com.solveVan.config.Configuration loggerConfig = null;
	com.solveVan.config.Configuration secondaryLoggerConfig = null;

	LoggerPreferences activity = null;
	
	/**
	 * Public and static, so the resource can be replaced before onCreate runs; the casts below
	 * need each key present with the matching preference type.
	 */
	public static int preferencesResId = R.xml.logger_preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

        // Initialized with this activity before any preference is loaded.
        ConnectionManager2.getInstance().initialize(this);
		
		addPreferencesFromResource(preferencesResId);
		btGpsEnabledPref = (CheckBoxPreference) findPreference("useBtGps");
		btGpsEnabledPref.setOnPreferenceChangeListener(new ToggleDependentPreferenceListener(this));
		
		btGpsMacPref = findPreference("btGpsMac");
		// Only the initial enabled state is set here, taken from the GPS checkbox.
		btGpsMacPref.setEnabled(btGpsEnabledPref.isChecked());
        btGpsMacPref.setSummary("Select the Bluetooth device to use as an External GPS");

        this.autoLoggingPref = (CheckBoxPreference) findPreference("autoLoggingEnabled");
        this.autoLoggingPref.setOnPreferenceChangeListener(new AutoLogPreferenceListener(this));
        
		// The configuration is looked up by the active controller's name, or by an empty name when
		// none is active; both fields are fetched with the same arguments.
		ResponseHandler responseHandler = ControllerRegistry.getInstance().getActive();
		if(responseHandler != null) {
			this.loggerConfig =  ConfigManager.getInstance().getConfiguration(responseHandler.getName(), com.solveVan.config.types.ConfigType.LOGGING);
			this.secondaryLoggerConfig =  ConfigManager.getInstance().getConfiguration(responseHandler.getName(), com.solveVan.config.types.ConfigType.LOGGING);
		} else {
			this.loggerConfig = ConfigManager.getInstance().getConfiguration("", com.solveVan.config.types.ConfigType.LOGGING);
			this.secondaryLoggerConfig =  ConfigManager.getInstance().getConfiguration("", com.solveVan.config.types.ConfigType.LOGGING);
		}

		boolean connected = ControllerRegistry.getInstance().getActive() != null;

        this.logTriggerPref = findPreference("logTriggerConditions");
        
        // Trigger conditions are editable only when auto logging is checked and a controller is
        // active.
        this.logTriggerPref.setEnabled(this.autoLoggingPref.isChecked() && connected);
        
        // A missing property defaults to blank; a value that trims to blank or "0" shows as
        // Manual, for example " 0 " becomes Manual, and any other value is shown as stored.
        String startCond = PropertyUtil.getString(loggerConfig.getProperties(), AutoLoggingPreference.START_CONDITION_KEY, "");
        if(startCond.trim().equals("0") || startCond.trim().equals("")) {
        	startCond = "Manual";
        }

        this.logTriggerPref.setSummary("Change Log Start Condition:\n" + startCond);
        this.logTriggerPref.setOnPreferenceChangeListener(new NoOpPreferenceListener(this));
        
        this.ecuConnectPref = (CheckBoxPreference) findPreference(AppSettings.ECU_CONNECT_KEY);
        this.ecuConnectPref.setOnPreferenceChangeListener(new TcpIpPreferenceListener(this));
        
        this.tcpIpPref = (TcpIpPreference) findPreference(AppSettings.TCPIP_CONNECTION_STRING);
        // The TCP/IP setting starts enabled only if ECU connect is checked.
        this.tcpIpPref.setEnabled(ecuConnectPref.isChecked());
        this.tcpIpPref.setSummary("Set IP Address and Port to look for ECU on.");

        this.dropboxSyncPref = (CheckBoxPreference) findPreference(AppSettings.SYNC_LOGS_TO_DROPBOX);
        this.dropboxSyncPref.setOnPreferenceChangeListener(new DropboxPreferenceListener(this));
	}
	
	@Override
	public void onResume() {
		// Only when sync is checked does resuming complete the Dropbox link, and it does so before
		// super.onResume.
		if(dropboxSyncPref.isChecked()) {
			DropboxManager.getInstance().completeLink();
		}
		super.onResume();
	}
}
