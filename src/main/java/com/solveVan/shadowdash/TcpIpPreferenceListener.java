/*
 * Enables the TCP/IP preference to match a Boolean change of its controlling switch. For any other
 * value, it uses the inverse of the ECU connect checkbox, which still holds the old state during
 * this callback. The change is always accepted.
 */
package com.solveVan.shadowdash;

import android.preference.Preference;

final class TcpIpPreferenceListener implements Preference.OnPreferenceChangeListener {
	final LoggerPreferences preferences;

	TcpIpPreferenceListener(LoggerPreferences preferences) {
		super();
		this.preferences = preferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		if(this.preferences.tcpIpPref != null) {
			if((newValue instanceof Boolean)) {
				this.preferences.tcpIpPref.setEnabled(((Boolean)newValue).booleanValue());
			}
			else {
				this.preferences.tcpIpPref.setEnabled(!this.preferences.ecuConnectPref.isChecked());
			}
		}

		return true;
	}
}
