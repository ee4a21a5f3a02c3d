package com.solveVan.shadowdash.preferences;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice of a paired Bluetooth device; the stored value is the device's MAC address (the
 * btGpsMac preference: the external GPS).
 */
public final class BluetoothDevicePreference extends ListPreference {

	public BluetoothDevicePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Lists the devices paired at the time the dialog opens.
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		List<String> names = new ArrayList<String>();
		List<String> addresses = new ArrayList<String>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter or a null bonded set, the list is empty and the dialog offers nothing.
		if (adapter != null && adapter.getBondedDevices() != null) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				// Each entry is the name over the address; a nameless device shows only its
				// address.
				names.add((device.getName() == null ? "" : device.getName()) + "\n" + device.getAddress());
				// addresses is kept in step with names, so entry i stores addresses[i].
				addresses.add(device.getAddress());
			}
		}
		// Set before super, so that the dialog built there lists the devices just read.
		setEntries(names.toArray(new CharSequence[names.size()]));
		setEntryValues(addresses.toArray(new CharSequence[addresses.size()]));
		super.onPrepareDialogBuilder(builder);
	}
}
