/*
 * Keeps the log trigger preference in step with the auto-logging switch and pushes the matching
 * logger configs to the active controller. Each change enables the trigger preference only when a
 * controller is active and logging is being turned on. It also rewrites the trigger summary from
 * the stored start condition. When a controller is present, it installs either the user's primary
 * and secondary configs or the built-in defaults, and then reloads auto-logging for that
 * controller's id.
 */
package com.solveVan.shadowdash;

import android.preference.Preference;

import com.solveVan.android.ui.preferences.AutoLoggingPreference;
import com.solveVan.autolog.LogTriggerManager;
import com.solveVan.autolog.config.DefaultLoggerConfigs;
import com.solveVan.common.PropertyUtil;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.ResponseHandler;

final class AutoLogPreferenceListener implements Preference.OnPreferenceChangeListener {
	final LoggerPreferences preferences;

	AutoLogPreferenceListener(LoggerPreferences preferences) {
		super();
		this.preferences = preferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// Assumed true until the registry reports no active handler.
		boolean hasController = true;
		// With no trigger preference the change is still accepted, but nothing else happens.
		if(this.preferences.logTriggerPref != null) {
			ResponseHandler handler = ControllerRegistry.getInstance().getActive();
			if(handler == null) {
				hasController = false;
			}

			// A non-Boolean value falls back to the inverse of the current checkbox state.
			boolean enabled = newValue instanceof Boolean ? ((Boolean)newValue).booleanValue() : !this.preferences.autoLoggingPref.isChecked();
			this.preferences.logTriggerPref.setEnabled(hasController & enabled);
			String condition = PropertyUtil.getString(this.preferences.loggerConfig.getProperties(), AutoLoggingPreference.START_CONDITION_KEY, "");
			// Only the trimmed value is compared, so "0", " 0 " and "" all show "Manual", while
			// any other text is shown untrimmed.
			if(condition.trim().equals("0")) {
				condition = "Manual";
			}
			else if(condition.trim().equals("")) {
				condition = "Manual";
			}

			this.preferences.logTriggerPref.setSummary("Change Log Start Condition: " + condition);
			if(handler != null) {
				if(enabled) {
					try {
						// The reload runs only after both configs have been set for this
						// controller id.
						LogTriggerManager.getInstance().setConfig(handler.getId(), this.preferences.loggerConfig);
						LogTriggerManager.getInstance().setConfig(handler.getId(), this.preferences.secondaryLoggerConfig);
						AutoLogManager.getInstance().reload(handler.getId());
					}
					catch(IllegalArgumentException e) {
						e.printStackTrace();
						// Returning false makes Android drop the switch change.
						return false;
					}
				}
				else {
					// Turning logging off swaps in the default primary and secondary configs
					// instead of the user's.
					LogTriggerManager.getInstance().setConfig(handler.getId(), DefaultLoggerConfigs.PRIMARY);
					LogTriggerManager.getInstance().setConfig(handler.getId(), DefaultLoggerConfigs.SECONDARY);
					AutoLogManager.getInstance().reload(handler.getId());
				}
			}
		}

		return true;
	}
}
