package com.solveVan.shadowdash.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solveVan.R;
import com.solveVan.shadowdash.AppSettings;

/**
 * Dialog that sets the IP address and TCP port at which a TCP/IP link looks for the ECU (the
 * preferences ipAddress and tcpPort).
 */
public final class TcpIpPreference extends DialogPreference {

	private EditText addressField = null;
	private EditText portField = null;

	public TcpIpPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.tcpip_preference);
		setPersistent(false);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		addressField = (EditText) view.findViewById(R.id.tcpip_address);
		portField = (EditText) view.findViewById(R.id.tcpip_port);
		addressField.setText(AppSettings.getInstance().getIpAddress());
		portField.setText(AppSettings.getInstance().getTcpPort());
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (!positiveResult) {
			return;
		}
		String address = addressField.getText().toString().trim();
		String port = portField.getText().toString().trim();
		int portNumber = -1;
		try {
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException e) {
		}
		if (address.length() == 0 || portNumber < 1 || portNumber > 65535) {
			Toast.makeText(getContext(), "Enter an IP address and a port from 1 to 65535.", Toast.LENGTH_LONG).show();
			return;
		}
		AppSettings.getInstance().setIpAddress(address);
		AppSettings.getInstance().setTcpPort(Integer.toString(portNumber));
	}
}
