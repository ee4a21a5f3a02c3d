/*
 * Reacts to the Dropbox switch. Turning it off disables Dropbox at once. Turning it on enables it
 * and starts authentication from the preferences activity; any exception disables Dropbox again
 * and returns false, so Android keeps the switch off. Non-Boolean values are accepted without
 * action.
 */
package com.solveVan.shadowdash;

import android.preference.Preference;

import com.solveVan.android.dropbox.DropboxManager;
import com.solveVan.android.util.AppLog;
import com.solveVan.common.Logger2;

final class DropboxPreferenceListener implements Preference.OnPreferenceChangeListener {
	final LoggerPreferences preferences;

	DropboxPreferenceListener(LoggerPreferences preferences) {
		super();
		this.preferences = preferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		if((newValue instanceof Boolean)) {
			if(!((Boolean)newValue).booleanValue()) {
				DropboxManager.getInstance().disable();
				return true;
			}

			try {
				DropboxManager.getInstance().enable();
				// Authentication needs the hosting activity, which is taken from the shared
				// preferences object.
				DropboxManager.getInstance().authenticate(this.preferences.activity);
				return true;
			}
			catch(Exception e) {
				AppLog.logException("Dropbox Exception", e);
				e.printStackTrace();
				Logger2.logWarning("Dropbox disabled.");
				DropboxManager.getInstance().disable();
				return false;
			}
		}

		return true;
	}
}
