package com.solveVan.shadowdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.solveVan.R;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.network.ServiceUrls;
import com.solveVan.shadowdashms.ShadowDashMSActivity;
import com.solveVan.testing.BluetoothEcuBridge;
import com.solveVan.testing.EcuStandInProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The Bluetooth link as the user makes it: the search menu opens the device list, the picked
 * device's SPP link (Robolectric's socket, joined to the ECU stand-in) takes the controller
 * online; at resume the saved or a bonded adapter is reconnected.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectTest {

	/**
	 * Two device addresses: one carries the ECU link, the other is a saved ordinary device in the
	 * resume test.
	 */
	private static final String ECU_MAC = "00:12:6F:00:AA:01";
	private static final String OTHER_MAC = "00:12:6F:00:AA:02";

	private EcuStandInProcess ecu;
	private BluetoothEcuBridge bridge;
	private ActivityController<ShadowDashMSActivity> controller;
	/**
	 * Written by the security manager's checkExit, possibly on another thread, and read by the
	 * waiting test thread; volatile makes the write visible.
	 */
	private volatile boolean exitBlocked;

	@Before
	public void setUp() throws Exception {
		System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
		// Config files come from the app's assets so the controller can be set up once online.
		com.solveVan.android.storage.AssetExtractor.extract(RuntimeEnvironment.getApplication(), "config",
				com.solveVan.shadowdash.config.ConfigFiles.getConfigDir());
	}

	@After
	public void tearDown() throws Exception {
		if (ecu != null) ecu.close();
		if (bridge != null) bridge.close();
		ConnectionManager2.getInstance().stopReads();
		ConnectionManager2.getInstance().closeProject();
		if (controller != null) controller.pause().stop().destroy();
		ConnectionManager.getInstance().setBluetoothAdapter(null);
	}

	private static BluetoothDevice bonded(String mac, String name, int bondState) {
		// The shadowed device carries the name and bond state the app reads when listing and
		// connecting.
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(bondState);
		return device;
	}

	private static void pair(BluetoothDevice... devices) {
		// Replaces the adapter's bonded set with exactly these devices.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(devices)));
	}

	private ShadowDashMSActivity start(String lastMac) {
		// commit stores the value synchronously so setup reads it; "" means no saved device.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("lastConnectedDeviceMac", lastMac).commit();
		controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
		return controller.get();
	}

	private void joinToEcu(BluetoothDevice device) throws Exception {
		ecu = new EcuStandInProcess();
		bridge = new BluetoothEcuBridge(device, ecu.port);
	}

	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting until " + what);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	private static boolean online() {
		// Online needs an active controller and that controller reporting online.
		return ControllerRegistry.getInstance().getActive() != null && ControllerRegistry.getInstance().getActive().isOnline();
	}

	/** Picks the search menu item as the user does. */
	private static void search(Activity activity) {
		activity.onCreateOptionsMenu(new RoboMenu(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
	}

	@Test
	public void pickedDeviceGoesOnlineAndASearchWhileConnectedDisconnects() throws Exception {
		BluetoothDevice device = bonded(ECU_MAC, "ECU link", BluetoothDevice.BOND_BONDED);
		pair(device);
		joinToEcu(device);
		ShadowDashMSActivity activity = start("");

		search(activity);
		ShadowActivity main = shadowOf(activity);
		// Search starts the device list for a result with request code 1.
		waitFor("the device list is asked for", () -> main.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult asked = main.getNextStartedActivityForResult();
		assertEquals(1, asked.requestCode);
		// The picker is built from the asked intent; clicking the row containing the address sets
		// its result, which is handed back to the main activity.
		ActivityController<DeviceListActivity> picker = Robolectric.buildActivity(DeviceListActivity.class, asked.intent).setup();
		ListView paired = (ListView) picker.get().findViewById(R.id.paired_devices);
		shadowOf(paired).clickFirstItemContainingText(ECU_MAC);
		main.receiveResult(asked.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
		picker.destroy();

		waitFor("the controller is online", BluetoothConnectTest::online);
		assertEquals("MS2Extra Rev 3.4.2", ControllerRegistry.getInstance().getActive().getSignature());
		// The name is the device name and its address, e.g. "ECU link (00:12:6F:00:AA:01)".
		assertEquals("ECU link (" + ECU_MAC + ")", ConnectionManager.getInstance().getConnectionName());
		assertEquals(ECU_MAC, AppSettings.getInstance().getLastConnectedDeviceMac());

		// A search while connected drops the link, clears the saved address and opens no device
		// list.
		search(activity);
		waitFor("the link is down", () -> !ConnectionManager.getInstance().getCurrentConnection().isConnected());
		assertEquals("", AppSettings.getInstance().getLastConnectedDeviceMac());
		assertNull(main.getNextStartedActivityForResult());
	}

	@Test
	public void resumeReconnectsTheSavedDeviceElseTheFirstBondedAdapterByName() throws Exception {
		BluetoothDevice adapter = bonded(ECU_MAC, "EFI A 2041", BluetoothDevice.BOND_BONDED);
		BluetoothDevice saved = bonded(OTHER_MAC, "Phone", BluetoothDevice.BOND_BONDED);
		pair(saved, adapter);

		start(OTHER_MAC);
		waitFor("the saved device is connected", () -> ConnectionManager.getInstance().isConnectedState());
		// The saved device is reconnected even though another bonded device is present.
		assertEquals("Phone (" + OTHER_MAC + ")", ConnectionManager.getInstance().getConnectionName());
		ConnectionManager2.getInstance().stopReads();
		controller.pause().stop().destroy();
		// Robolectric hands out one socket for all devices; the closed one is replaced.
		ShadowBluetoothDevice.reset();

		joinToEcu(adapter);
		// With nothing saved, the bonded device named "EFI A 2041" is chosen over "Phone".
		start("");
		waitFor("the controller is online through the adapter", BluetoothConnectTest::online);
		assertEquals("EFI A 2041 (" + ECU_MAC + ")", ConnectionManager.getInstance().getConnectionName());
	}

	@Test
	public void unbondedDeviceGetsOnePairingAttemptAndThePowerCycleMessage() throws Exception {
		// The device is left out of the bonded set and not bonded.
		bonded(ECU_MAC, "New adapter", BluetoothDevice.BOND_NONE);
		ShadowDashMSActivity activity = start("");
		Object link = ConnectionManager.getInstance().getCurrentConnection();

		Intent picked = new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ECU_MAC);
		// The pick is delivered straight as the device list's result, with the request code the
		// search uses.
		activity.onActivityResult(1, Activity.RESULT_OK, picked);
		waitFor("the message shows", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Power Cycle".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		// No link is made to the unpaired device.
		assertSame(link, ConnectionManager.getInstance().getCurrentConnection());
	}

	@Test
	public void exitTurnsBluetoothOffWhenTheSettingAsks() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("deactivateBluetoothOnExit", true).commit();
		SecurityManager previous = System.getSecurityManager();
		// checkPermission allows everything so the test can run and restore the old manager;
		// checkExit records the attempt and throws so the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exitBlocked = true;
				throw new SecurityException("exit blocked in tests");
			}
		});
		try {
			ShadowDashMSActivity activity = start("");
			assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
			// A double back press leads to exit, which with the setting on turns Bluetooth off.
			activity.onBackPressed();
			activity.onBackPressed();
			waitFor("Bluetooth is off", () -> !BluetoothAdapter.getDefaultAdapter().isEnabled());
			// exitApp ends the process after a delay; the exit is blocked before the guard goes.
			waitFor("the exit is blocked", () -> exitBlocked);
		} finally {
			// The previous security manager comes back even when a wait fails.
			System.setSecurityManager(previous);
		}
	}
}
