/*
 * Enables the Bluetooth GPS address preference to match a Boolean change. For any other value, it
 * falls back to the inverse of the GPS-enabled checkbox, which still shows the pre-change state.
 * Every change is accepted, and nothing happens while the address preference is absent.
 */
package com.solveVan.shadowdash;

import android.preference.Preference;

final class ToggleDependentPreferenceListener implements Preference.OnPreferenceChangeListener {
	final LoggerPreferences preferences;

	ToggleDependentPreferenceListener(LoggerPreferences preferences) {
		super();
		this.preferences = preferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		if(this.preferences.btGpsMacPref != null) {
			if((newValue instanceof Boolean)) {
				this.preferences.btGpsMacPref.setEnabled(((Boolean)newValue).booleanValue());
			}
			else {
				this.preferences.btGpsMacPref.setEnabled(!this.preferences.btGpsEnabledPref.isChecked());
			}
		}

		return true;
	}
}
