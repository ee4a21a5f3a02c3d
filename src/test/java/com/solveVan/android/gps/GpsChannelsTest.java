/*
 * Drives the launched activity through its GPS start paths: charger broadcasts start GPS, and the
 * test then feeds either internal locations through Robolectric's LocationManager shadow or NMEA
 * sentences through a Bluetooth socket shadow. The readings are checked in ChannelValues, in the
 * channel list that gauges are built from, and in the log fields. setUp clears the app's
 * singletons and installs a security manager that blocks System.exit. tearDown destroys the
 * activity, waits for any GPS start thread, stops the monitor, waits for a blocked exit, and then
 * restores the security manager and the statics. until polls a condition while it advances the
 * main looper, because fixes and connections arrive from other threads.
 */
package com.solveVan.android.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.solveVan.android.LicenseManager;
import com.solveVan.android.channels.ChannelList;
import com.solveVan.android.comm.BluetoothGpsConnection;
import com.solveVan.comm.ChannelValues;
import com.solveVan.comm.data.ChannelKey;
import com.solveVan.data.output.OutputChannel;
import com.solveVan.datalog.channels.OutputChannelRegistry;
import com.solveVan.network.ServiceUrls;
import com.solveVan.shadowdash.AppSettings;
import com.solveVan.shadowdash.PowerConnectionReceiver;
import com.solveVan.shadowdash.SensorChannelFactory;
import com.solveVan.shadowdashms.ShadowDashMSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * GPS as the app starts it: the charger broadcasts reach PowerConnectionReceiver, which resumes
 * the monitor (internal GPS) or starts it asynchronously (external Bluetooth GPS from the
 * useBtGps/btGpsMac settings); the gauges' channels and the log's fields read the fix; exit stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsChannelsTest {

	/**
	 * The same address goes into the btGpsMac setting and into the socket lookup, so the app's
	 * connection reaches the socket that the test feeds.
	 */
	private static final String MAC = "00:11:22:AA:BB:CC";

	private ActivityController<ShadowDashMSActivity> controller;
	private SecurityManager previous;
	/**
	 * Volatile because the delayed exit may run on another thread while tearDown reads this flag.
	 */
	private volatile boolean exitBlocked;
	/**
	 * Set by exit, so that tearDown waits only when an exit is actually on its way.
	 */
	private boolean exited;
	/**
	 * Writes into the Bluetooth socket's input stream; closing it ends the stream the app reads.
	 */
	private OutputStream feeder;

	@Before
	public void setUp() throws Exception {
		System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
		// Singletons of earlier tests hold an earlier application; the app makes new ones.
		setStatic(GpsLocationMonitor.class, "instance", null);
		setStatic(PowerConnectionReceiver.class, "instance", null);
		setStatic(AppSettings.class, "instance", null);
		ChannelValues.reset();
		previous = System.getSecurityManager();
		// checkPermission allows everything, so only exit is intercepted; checkExit throws so the
		// test JVM keeps running.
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
	}

	@After
	public void tearDown() throws Exception {
		if (controller != null) controller.pause().stop().destroy();
		// A start still under way (exit starts GPS again before stopping it) ends before the stop.
		joinGpsStartup();
		try {
			// stop throws GpsException when the monitor never started, which is ignored here.
			GpsLocationMonitor.getInstance().stop();
		} catch (GpsException notStarted) {
		}
		if (feeder != null) feeder.close();
		// exitApp ends the process after a delay; the exit is blocked before the guard goes.
		long end = System.currentTimeMillis() + 10000;
		while (exited && !exitBlocked && System.currentTimeMillis() < end) Thread.sleep(20);
		System.setSecurityManager(previous);
		setStatic(GpsLocationMonitor.class, "instance", null);
		setStatic(PowerConnectionReceiver.class, "instance", null);
		// connected is reset along with the instance so the next test starts unplugged.
		setStatic(PowerConnectionReceiver.class, "connected", false);
		OutputChannelRegistry.getInstance().reset();
		LicenseManager.getInstance().setDemoMode(true);
	}

	@Test
	public void internalFixReachesGaugeAndLogChannelsInTheChosenUnitUntilExit() throws Exception {
		start(false, "");
		charger(true);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Each round builds a fresh fix with the current elapsed time, so it is not seen as stale.
		until(() -> {
			// Fixes come every 60 ms; the monitor asks for one every 50 ms.
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(48.1173);
			fix.setLongitude(11.5167);
			fix.setSpeed(10f);
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(fix);
			return ChannelValues.getInstance().getValue(ChannelKey.SPEED_KPH) > 0;
		});
		// 10 m/s is 10 x 3.6 = 36 km/h.
		assertEquals(36.0, ChannelValues.getInstance().getValue(ChannelKey.SPEED_KPH), 0.01);
		// speedDisplay was set empty in start, and that default shows km/h.
		assertEquals("km/h", gauges().get("GPS Speed").getUnits());
		assertEquals(36.0, gauges().get("GPS Speed").getValue(null), 0.01);
		assertEquals(48.1173, gauges().get("GPS Latitude").getValue(null), 1e-4);
		assertEquals(11.5167, gauges().get("GPS Longitude").getValue(null), 1e-4);
		assertEquals(36.0, logField("KPH").getValue(), 0.01);

		// gauges() reloads the list, so the new unit setting takes effect without restarting.
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putString("speedDisplay", "MPH").commit();
		assertEquals("mph", gauges().get("GPS Speed").getUnits());
		// 36 km/h / 1.609344 = 22.37 mph.
		assertEquals(22.37, gauges().get("GPS Speed").getValue(null), 0.01);
		assertEquals(22.37, logField("MPH").getValue(), 0.01);

		exit();
		// After exit no location listener may remain on the LocationManager.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		assertFalse(GpsLocationMonitor.isRunning());
	}

	@Test
	public void btGpsSentencesGiveAFixAndReleaseTheInternalGpsUntilExit() throws Exception {
		ShadowBluetoothSocket link = btGpsSocket();
		// Connecting is held back, so the internal GPS can be seen running before the receiver
		// answers.
		link.blockConnect();
		start(true, MAC);
		charger(false);
		// The internal GPS runs while the receiver is being connected.
		until(() -> !internalListeners().isEmpty());
		link.unblockConnect();
		// GGA carries the altitude, 58.0 M, and RMC carries the speed.
		send("$GPGGA,123519,3351.600,S,15112.600,W,1,08,0.9,58.0,M,46.9,M,,");
		send("$GPRMC,123519,A,3351.600,S,15112.600,W,020.0,084.4,230394,003.1,W");
		// Waits for both at once: a counted update and the internal GPS released.
		until(() -> GpsLocationMonitor.requireInstance().getUpdateCount() > 0 && internalListeners().isEmpty());
		// 1.0 marks the external receiver as delivering.
		assertEquals(1.0, ChannelValues.getInstance().getValue(ChannelKey.EXTERNAL_GPS_STATUS), 0);
		// Late status events of the internal GPS leave the connected receiver's status alone.
		GpsLocationMonitor.requireInstance().onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
		GpsLocationMonitor.requireInstance().onSatellitesUsed(0);
		assertEquals(1.0, ChannelValues.getInstance().getValue(ChannelKey.EXTERNAL_GPS_STATUS), 0);
		// 20.0 knots x 1.852 = 37.04 km/h.
		assertEquals(37.04, gauges().get("GPS Speed").getValue(null), 0.01);
		// 3351.600 S is -(33 + 51.6 / 60) = -33.86.
		assertEquals(-33.86, gauges().get("GPS Latitude").getValue(null), 1e-4);
		// 15112.600 W is -(151 + 12.6 / 60) = -151.21.
		assertEquals(-151.21, gauges().get("GPS Longitude").getValue(null), 1e-4);
		assertEquals(58.0, gauges().get("GPS Altitude").getValue(null), 1e-4);

		exit();
		assertFalse(ConnectionManager.INSTANCE.isConnected());
		assertFalse(GpsLocationMonitor.isRunning());
	}

	@Test
	public void btGpsSkipsBadSentencesKeepsTheInternalGpsOffAndHandsBackWhenItDrops() throws Exception {
		btGpsSocket();
		start(true, MAC);
		charger(false);
		send("$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W");
		until(() -> GpsLocationMonitor.requireInstance().getUpdateCount() > 0 && internalListeners().isEmpty());
		int count = GpsLocationMonitor.requireInstance().getUpdateCount();

		// A wrong checksum and a void fix give no fix.
		feeder.write("$GPRMC,123520,A,4807.038,N,01131.000,E,050.0,084.4,230394,003.1,W*00\r\n".getBytes(StandardCharsets.US_ASCII));
		send("$GPRMC,123521,V,4807.038,N,01131.000,E,060.0,084.4,230394,003.1,W");
		send("$GPRMC,123522,A,4807.038,N,01131.000,E,030.0,084.4,230394,003.1,W");
		// 30.0 knots is about 34.52 mph, the speed of the one valid sentence of the three.
		until(() -> Math.abs(GpsLocationMonitor.requireInstance().getSpeedMph() - 34.52f) < 0.01f);
		// The count rises by exactly one, so neither the bad checksum nor the void fix counted as
		// an update.
		assertEquals(count + 1, GpsLocationMonitor.requireInstance().getUpdateCount());

		// Another start while the receiver delivers leaves the internal GPS off.
		charger(true);
		charger(false);
		// Waits for the start thread before checking, since it runs asynchronously.
		joinGpsStartup();
		ShadowLooper.idleMainLooper();
		assertTrue(internalListeners().isEmpty());
		assertTrue(ConnectionManager.INSTANCE.isConnected());

		// The receiver drops: the internal GPS takes over again.
		feeder.close();
		until(() -> !internalListeners().isEmpty());
		assertEquals(0.0, ChannelValues.getInstance().getValue(ChannelKey.EXTERNAL_GPS_STATUS), 0);
		assertFalse(ConnectionManager.INSTANCE.isConnected());
	}

	/** Starts the launcher with GPS channels on the gauges and the charger settings that start GPS. */
	private void start(boolean useBtGps, String mac) {
		// goOfflineOnChargeDisconnect turns on the charger handling, and the display flags put GPS
		// speed and position channels on the gauges.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("goOfflineOnChargeDisconnect", true).putBoolean("displayGpsSpeed", true)
				.putBoolean("displayGpsPosition", true).putString("speedDisplay", "")
				.putBoolean("useBtGps", useBtGps).putString("btGpsMac", mac).commit();
		controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
	}

	/** The one socket that Robolectric's Bluetooth device hands out, fed by the test. */
	private ShadowBluetoothSocket btGpsSocket() throws Exception {
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
				.createRfcommSocketToServiceRecord(BluetoothGpsConnection.SPP_UUID);
		// The feeder has to be taken before the app connects, since it is the only way in to the
		// stream the app reads.
		feeder = shadowOf(socket).getInputStreamFeeder();
		return shadowOf(socket);
	}

	private void charger(boolean plugged) {
		// Plugged reports charging on AC; unplugged reports discharging with no plug.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, plugged ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0);
		RuntimeEnvironment.getApplication().sendBroadcast(battery);
		// The broadcast is delivered on the main looper, so 200 ms of it is run here.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	/** Sends one NMEA sentence with its checksum. */
	private void send(String sentence) throws Exception {
		int sum = 0;
		// The checksum XORs every character after the leading $, as NMEA requires.
		for (int i = 1; i < sentence.length(); i++) sum ^= sentence.charAt(i);
		// The checksum is two uppercase hex digits after *, and the sentence ends with CR LF.
		feeder.write(String.format("%s*%02X\r\n", sentence, sum).getBytes(StandardCharsets.US_ASCII));
		feeder.flush();
	}

	private void exit() {
		exited = true;
		controller.get().onBackPressed();
		// Back is pressed twice in a row; exited tells tearDown to wait for the delayed process
		// exit.
		controller.get().onBackPressed();
	}

	private static void joinGpsStartup() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Each thread named GPS startup is joined for at most 10 s; with none present this
			// returns at once.
			if (t.getName().equals("GPS startup")) t.join(10000);
		}
	}

	private static List<android.location.LocationListener> internalListeners() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		return shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER);
	}

	/** The channels that gauges are built from, under the current settings. */
	private static ChannelList gauges() {
		// Reset first, so the list is rebuilt under the settings as they are now.
		OutputChannelRegistry.getInstance().reset();
		return OutputChannelRegistry.getInstance().loadChannels("MS2Extra", AppSettings.getInstance(), true);
	}

	private static OutputChannel logField(String name) {
		for (Object field : SensorChannelFactory.buildGpsChannels()) {
			if (((OutputChannel) field).getName().equals(name)) return (OutputChannel) field;
		}
		// Failing here names the missing field rather than giving a NullPointerException later.
		throw new AssertionError("no log field " + name);
	}

	private interface Check {
		boolean met() throws Exception;
	}

	private static void until(Check condition) throws Exception {
		// Gives up with a failed assertion after 30 s.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.met()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round runs 60 ms of the main looper, then sleeps 20 ms so that background
			// threads can progress.
			ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A null receiver because the field is static; setAccessible lets private fields be set.
		field.set(null, value);
	}
}
