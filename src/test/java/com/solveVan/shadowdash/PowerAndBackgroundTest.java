/*
 * Runs the main activity against an in-process EcuStandInProcess over TCP. It checks how charger
 * broadcasts, wake locks, the background service and its notification follow the connection and
 * logging state. Each test starts from cleared singletons and from preferences that point the TCP
 * link at the ECU's port with auto connect on. It then starts the activity, or brings it online
 * and polls until the threads and the main looper have caught up. Battery broadcasts go out
 * through the application and are drained from the looper, and the lock state is read from
 * WakeLockManager's full and partial locks.
 */
package com.solveVan.shadowdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.solveVan.android.storage.AssetExtractor;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.network.ServiceUrls;
import com.solveVan.shadowdash.config.ConfigFiles;
import com.solveVan.shadowdashms.ShadowDashMSActivity;
import com.solveVan.testing.EcuStandInProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The charger broadcasts, the wake locks they and the settings pick, and the background service
 * with its notification while a log runs behind another screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerAndBackgroundTest {

	/**
	 * Started before each test; its port is written into the preferences so that auto connect
	 * reaches it.
	 */
	private EcuStandInProcess ecu;
	private ActivityController<ShadowDashMSActivity> controller;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startTheStandIn() throws Exception {
		System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
		ControllerRegistry.getInstance().clear();
		// Singletons are dropped before the ECU starts and the preferences are written, so nothing
		// still holds the previous test's application.
		dropSingletons();
		ecu = new EcuStandInProcess();
		// External storage is reported as mounted before the definitions are extracted into the
		// config directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The bundled definitions are extracted once a JVM; this test's storage gets its own.
		AssetExtractor.extract(app, "config", ConfigFiles.getConfigDir());
		// commit writes synchronously, so the values are in place before any test builds the
		// activity and auto connect reads them.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("useTcpIp", true).putString("ipAddress", "127.0.0.1")
				.putString("tcpPort", Integer.toString(ecu.port)).putBoolean("autoConnect", true).commit();
	}

	@After
	public void stop() throws Exception {
		// Logging and reads are stopped before the activity is destroyed.
		ConnectionManager2.getInstance().stopLogging();
		ConnectionManager2.getInstance().stopReads();
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// Checked first so that unregister is called only on a registered receiver.
		if (PowerConnectionReceiver.getInstance().isRegistered()) {
			PowerConnectionReceiver.getInstance().unregister(app);
		}
		dropSingletons();
		ControllerRegistry.getInstance().clear();
		// The ECU process is closed last, after the code that talks to it has been stopped.
		ecu.close();
	}

	/** The process-wide singletons that hold an application are made afresh for each test's. */
	private static void dropSingletons() throws Exception {
		// The same reflective reset is applied to each of the three classes in turn; a class
		// without a static field named instance throws NoSuchFieldException and fails the setup.
		for (Class<?> c : new Class<?>[] { PowerConnectionReceiver.class, WakeLockManager.class, ServiceController.class }) {
			java.lang.reflect.Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Polls for up to 20 seconds. Each round lets the main looper run 50 ms of posted work,
		// then sleeps 50 ms so the connection threads can progress.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting until " + what);
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	private static boolean online() {
		// Being online needs both an active controller and that controller reporting online; an
		// empty registry counts as offline.
		return ControllerRegistry.getInstance().getActive() != null && ControllerRegistry.getInstance().getActive().isOnline();
	}

	private void start() {
		controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
	}

	private void goOnline() throws Exception {
		start();
		// The final drain lets callbacks posted on going online run before the caller checks locks
		// or views.
		waitFor("the controller is online", PowerAndBackgroundTest::online);
		ShadowLooper.idleMainLooper();
	}

	private WakeLockManager locks() {
		return WakeLockManager.getInstance(app);
	}

	/** A battery broadcast as the system sends it on plugging in or unplugging. */
	private void battery(String action, int status, int plugged) {
		// EXTRA_STATUS and EXTRA_PLUGGED carry the charging state and the plug type, as a system
		// battery broadcast does.
		app.sendBroadcast(new Intent(action).putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
		// 200 ms of main-looper time lets the receiver handle the broadcast and run what it posts.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void onTheChargerTheAppGoesOnlineWithTheFullLockAndUnpluggedItGoesOffline() throws Exception {
		// With goOfflineOnChargeDisconnect on, the activity starts without the full lock, which
		// here only the charger brings.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("goOfflineOnChargeDisconnect", true).commit();
		start();
		ShadowLooper.idleMainLooper();
		assertFalse(locks().fullWakeLock.isHeld());

		// A charging, AC-plugged change brings the controller online and takes the full lock;
		// unplugging below closes the link and releases both locks.
		battery(Intent.ACTION_BATTERY_CHANGED, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
		waitFor("the charger brings the controller online", PowerAndBackgroundTest::online);
		ShadowLooper.idleMainLooper();
		assertTrue(PowerConnectionReceiver.isConnected());
		assertTrue(locks().fullWakeLock.isHeld());

		battery(Intent.ACTION_POWER_DISCONNECTED, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		waitFor("unplugging closes the link", () -> !ConnectionManager.getInstance().isConnectedState());
		ShadowLooper.idleMainLooper();
		assertFalse(PowerConnectionReceiver.isConnected());
		assertFalse(locks().fullWakeLock.isHeld());
		assertFalse(locks().partialWakeLock.isHeld());
	}

	@Test
	public void withoutGoOfflineTheChargerChangesNothingAndThePartialLockStays() throws Exception {
		// With preventSleep off, being online holds only the partial lock.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preventSleep", false).commit();
		goOnline();
		assertTrue(locks().partialWakeLock.isHeld());

		// Without goOfflineOnChargeDisconnect, both broadcasts leave the link, the online state
		// and the partial lock as they were.
		battery(Intent.ACTION_BATTERY_CHANGED, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
		battery(Intent.ACTION_POWER_DISCONNECTED, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		assertTrue(online());
		assertTrue(ConnectionManager.getInstance().isConnectedState());
		assertTrue(locks().partialWakeLock.isHeld());
		assertFalse(locks().fullWakeLock.isHeld());
	}

	@Test
	public void enablingTheConnectionAgainStartsTheReadsOnTheOpenLink() throws Exception {
		goOnline();
		// Stopping only the runtime reads leaves the link open but makes online() false.
		ConnectionManager2.getInstance().stopRuntimeReads();
		assertFalse(online());
		// Turning the connection off and on again on the open link has to restart the reads.
		ConnectionManager.getInstance().setConnectionEnabled(false);
		ConnectionManager.getInstance().setConnectionEnabled(true);
		waitFor("the reads start again", PowerAndBackgroundTest::online);
	}

	@Test
	public void leavingWhileLoggingKeepsTheServiceAndNotificationUntilTheScreenIsBack() throws Exception {
		goOnline();
		ShadowDashActivity activity = controller.get();
		assertTrue(locks().fullWakeLock.isHeld());
		// The toggle starts a log, which has to survive leaving the screen.
		activity.loggingToggle.performClick();
		assertTrue(ConnectionManager2.isLogging());

		// The screen started the service; leaving it while logging keeps it running.
		controller.pause();
		assertEquals(ShadowDashService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStoppedService());
		// The notification is looked up by the fixed id this test uses throughout; its content
		// intent leads back to the main activity.
		Notification shown = shadowOf(notifications()).getNotification(777575557);
		assertEquals("Shadow Dash Logging", shadowOf(shown).getContentTitle().toString());
		Intent back = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ShadowDashMSActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(locks().fullWakeLock.isHeld());

		// Coming back to the screen removes the notification.
		controller.resume();
		assertEquals(0, shadowOf(notifications()).size());

		// Not logging, leaving stops the service and lets the phone sleep.
		activity.loggingToggle.performClick();
		assertFalse(ConnectionManager2.isLogging());
		// The drain after pausing lets the service stop and the notification be removed before
		// they are checked.
		controller.pause();
		ShadowLooper.idleMainLooper();
		assertEquals(ShadowDashService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(notifications()).getNotification(777575557));
		assertFalse(locks().fullWakeLock.isHeld());
		// Resumed again so that the teardown's pause, stop and destroy start from a resumed
		// activity.
		controller.resume();
	}
}
