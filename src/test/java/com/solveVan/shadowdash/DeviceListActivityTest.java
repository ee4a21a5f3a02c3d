/*
 * Drives DeviceListActivity under Robolectric with a shadowed default Bluetooth adapter. Each test
 * seeds bonded devices through device(), then builds the activity, through open() or with a launch
 * intent. It feeds discovery broadcasts through broadcast() and reads the adapters of the paired
 * and new-device list views. tearDown destroys the controller field, so every test must build the
 * activity before it ends.
 */
package com.solveVan.shadowdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solveVan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * The device list: paired devices, a scan that adds the devices it finds, the pick that returns
 * an address, its placeholders and cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

	private static final String PAIRED_MAC = "00:12:6F:00:AA:01";
	private static final String FOUND_MAC = "00:12:6F:00:AA:03";

	/**
	 * Holds the activity built by the current test; tearDown calls destroy on it without a null
	 * check.
	 */
	private ActivityController<DeviceListActivity> controller;

	@After
	public void tearDown() {
		controller.destroy();
	}

	/**
	 * Gets the default adapter's remote device for the address and sets its name and bond state on
	 * the shadow; a null name leaves the device unnamed.
	 */
	private static BluetoothDevice device(String mac, String name, int bondState) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(bondState);
		return device;
	}

	private DeviceListActivity open() {
		controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
		return controller.get();
	}

	/**
	 * Sends the intent application-wide, then idles the main looper so the activity's receiver has
	 * run before the test reads the lists. A null device sends the bare action with no
	 * EXTRA_DEVICE, as the discovery-finished case does.
	 */
	private static void broadcast(String action, BluetoothDevice device) {
		Intent intent = new Intent(action);
		if (device != null) intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	@Test
	public void listsPairedDevicesAddsFoundOnesAndReturnsThePickedAddress() {
		BluetoothDevice paired = device(PAIRED_MAC, "ECU link", BluetoothDevice.BOND_BONDED);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singleton(paired)));
		DeviceListActivity activity = open();
		// A paired row is the name, a newline, then the address, so here it is "ECU link\n"
		// followed by PAIRED_MAC.
		assertEquals("ECU link\n" + PAIRED_MAC, list(activity, R.id.paired_devices).getAdapter().getItem(0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_paired_devices).getVisibility());

		// Clicking scan starts discovery, hides the scan button and shows the new-devices title.
		activity.findViewById(R.id.button_scan).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertEquals(View.GONE, activity.findViewById(R.id.button_scan).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_new_devices).getVisibility());
		broadcast(BluetoothDevice.ACTION_FOUND, device(FOUND_MAC, "Found adapter", BluetoothDevice.BOND_NONE));
		// A paired device found again is listed only once, under paired devices.
		broadcast(BluetoothDevice.ACTION_FOUND, paired);
		// Once discovery finishes, the title returns to the select-device text and the found list
		// holds one row. The bonded device broadcast again is not added to it.
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
		ListView found = list(activity, R.id.new_devices);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals(activity.getString(R.string.select_device), activity.getTitle().toString());

		// Picking the found row stops discovery and finishes with RESULT_OK, carrying FOUND_MAC in
		// EXTRA_DEVICE_ADDRESS.
		shadowOf(found).performItemClick(0);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(FOUND_MAC, shadowOf(activity).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
	}

	@Test
	public void theEfiFilterSkipsAPairedDeviceWithoutAName() {
		BluetoothDevice efi = device(PAIRED_MAC, "EFIA link", BluetoothDevice.BOND_BONDED);
		// This bonded device has no name, so with the filter on only the named device stays and
		// the paired list counts one.
		BluetoothDevice unnamed = device(FOUND_MAC, null, BluetoothDevice.BOND_BONDED);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(efi, unnamed)));
		// The filter flag must be in the launch intent, so this test builds the activity itself
		// instead of calling open().
		Intent efiOnly = new Intent().putExtra(DeviceListActivity.EXTRA_EFIA_ONLY, true);
		controller = Robolectric.buildActivity(DeviceListActivity.class, efiOnly).setup();
		ListView paired = list(controller.get(), R.id.paired_devices);
		assertEquals(1, paired.getAdapter().getCount());
		assertEquals("EFIA link\n" + PAIRED_MAC, paired.getAdapter().getItem(0));
	}

	@Test
	public void placeholdersAreNoPickAndCancelLeavesWithoutADevice() {
		DeviceListActivity activity = open();
		ListView paired = list(activity, R.id.paired_devices);
		// With no bonded devices, the none-paired text is the only row, and clicking it does not
		// finish the activity.
		assertEquals(activity.getString(R.string.none_paired), paired.getAdapter().getItem(0));
		shadowOf(paired).performItemClick(0);
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.button_scan).performClick();
		// Discovery finishing with nothing found leaves the none-found text as the only
		// new-devices row.
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
		assertEquals(activity.getString(R.string.none_found), list(activity, R.id.new_devices).getAdapter().getItem(0));

		// Cancel stops discovery and finishes with RESULT_CANCELED and no address.
		activity.findViewById(R.id.button_cancel).performClick();
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
