package com.solveVan.shadowdash.preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.solveVan.shadowdash.AppSettings;

/**
 * The TCP/IP connection string "host:port" at which a TCP/IP link looks for the ECU; the dialog
 * shows the stored address and port and puts what is typed into the preferences ipAddress and
 * tcpPort.
 */
public final class TcpIpPreference extends EditTextPreference {

	public TcpIpPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The typed text itself is never stored; only the address and port parsed from it are
		// kept.
		setPersistent(false);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		getEditText().setText(AppSettings.getInstance().getIpAddress() + ":" + AppSettings.getInstance().getTcpPort());
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult) {
			return;
		}
		String text = getEditText().getText().toString().trim();
		// The text is split at the last colon; for example, "host:2000" gives the address "host"
		// and the port 2000.
		int colon = text.lastIndexOf(':');
		String address = colon < 0 ? "" : text.substring(0, colon).trim();
		// This stays -1 when the port is not a number, and the range check then rejects it.
		int portNumber = -1;
		try {
			// Without a colon this parses the whole text, but the empty address is rejected
			// anyway.
			portNumber = Integer.parseInt(text.substring(colon + 1).trim());
		} catch (NumberFormatException e) {
		}
		// Invalid input keeps the stored values and only shows the hint.
		if (address.length() == 0 || portNumber < 1 || portNumber > 65535) {
			Toast.makeText(getContext(), "Enter the ECU's address and port as host:port, the port from 1 to 65535.", Toast.LENGTH_LONG).show();
			return;
		}
		AppSettings.getInstance().setIpAddress(address);
		// The port is stored as text.
		AppSettings.getInstance().setTcpPort(Integer.toString(portNumber));
	}
}
