/*
 * Accepts every preference change unchanged; returning true lets Android store the new value. The
 * held preferences reference is never read.
 */
package com.solveVan.shadowdash;

import android.preference.Preference;

final class NoOpPreferenceListener implements Preference.OnPreferenceChangeListener {
	final LoggerPreferences preferences;

	NoOpPreferenceListener(LoggerPreferences preferences) {
		super();
		this.preferences = preferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	}
}
