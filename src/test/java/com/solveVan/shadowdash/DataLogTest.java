package com.solveVan.shadowdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.solveVan.R;
import com.solveVan.android.LicenseManager;
import com.solveVan.android.StatusReporter;
import com.solveVan.android.adapter.AdapterLogger;
import com.solveVan.android.storage.AssetExtractor;
import com.solveVan.android.storage.StorageUtils;
import com.solveVan.autolog.LogTriggerManager;
import com.solveVan.autolog.config.DefaultLoggerConfigs;
import com.solveVan.comm.CommunicationListener;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.config.ConfigManager;
import com.solveVan.config.Configuration;
import com.solveVan.config.types.ConfigType;
import com.solveVan.files.log.LogManager;
import com.solveVan.logging.DataLogger;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Data logs of the ECU stand-in's live data, started and stopped from the main screen, by the
 * preferences, by the auto-log conditions and by the demo's time limit.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLogTest {

	private EcuStandInProcess ecu;
	private ActivityController<ShadowDashMSActivity> controller;
	/**
	 * Set by goOnline; doubleTap and the toggle tests read views through it.
	 */
	private ShadowDashActivity activity;
	private ResponseHandler active;
	/**
	 * Incremented on the communication thread for each block received, and read by waitForBlocks
	 * on the test thread.
	 */
	private final AtomicInteger blocks = new AtomicInteger();
	/**
	 * The most recent block, written on the communication thread; volatile so the test thread
	 * reads the newest one.
	 */
	private volatile byte[] lastBlock;

	@Before
	public void startTheStandIn() throws Exception {
		System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
		// Clears the registry so no handler is active before this test goes online.
		ControllerRegistry.getInstance().clear();
		// The settings read this test's preferences.
		java.lang.reflect.Field settings = AppSettings.class.getDeclaredField("instance");
		settings.setAccessible(true);
		settings.set(null, null);
		AppSettings.init(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
		ecu = new EcuStandInProcess();
		forgetTheSensorAdapter();
		// Storage is reported as mounted so logs can be written; one test unmounts it to see the
		// refusal.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The engine definitions on this test's fresh storage, as the app's first start leaves them.
		AssetExtractor.extract(RuntimeEnvironment.getApplication(), "config", ConfigFiles.getConfigDir());
		prefs().putBoolean("useTcpIp", true).putString("ipAddress", "127.0.0.1").putString("tcpPort", Integer.toString(ecu.port))
				.putBoolean("autoConnect", true).commit();
	}

	@After
	public void stop() throws Exception {
		// Demo mode is put back on, since one test turns it off and the time-limit test expects it
		// on.
		LicenseManager.getInstance().setDemoMode(true);
		ConnectionManager2.getInstance().stopLogging();
		if (active != null) {
			// The logging config is shared and outlives the test, so any start and stop conditions
			// a test set are removed and the trigger config and auto-logging are reset for the
			// active controller.
			Properties logging = ConfigManager.getInstance().getConfiguration(active.getName(), ConfigType.LOGGING).getProperties();
			logging.remove("logStartCondition");
			logging.remove("logStopCondition");
			LogTriggerManager.getInstance().setConfig(active.getId(), DefaultLoggerConfigs.PRIMARY);
			AutoLogManager.getInstance().reload(active.getId());
		}
		ConnectionManager2.getInstance().stopReads();
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		ControllerRegistry.getInstance().clear();
		ecu.close();
		// Dropped again after the activity is destroyed, so the next test's start makes an adapter
		// for its own sensors.
		forgetTheSensorAdapter();
	}

	/** The phone sensor adapter is made afresh on the next start, for that test's sensors. */
	private static void forgetTheSensorAdapter() throws Exception {
		// Nulls the AdapterLogger singleton and the connection manager's logger so both are made
		// again on the next start.
		java.lang.reflect.Field adapter = AdapterLogger.class.getDeclaredField("instance");
		adapter.setAccessible(true);
		adapter.set(null, null);
		java.lang.reflect.Field logger = ConnectionManager2.class.getDeclaredField("logger");
		logger.setAccessible(true);
		logger.set(ConnectionManager2.getInstance(), null);
	}

	private static android.content.SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/**
	 * Same polling as elsewhere, but with a 20-second limit: idles the main looper 50 ms and
	 * sleeps 50 ms per round until the condition holds or the test fails.
	 */
	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting until " + what);
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	private void goOnline() throws Exception {
		controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
		activity = controller.get();
		waitFor("the controller is online", () -> ControllerRegistry.getInstance().getActive() != null
				&& ControllerRegistry.getInstance().getActive().isOnline());
		active = ControllerRegistry.getInstance().getActive();
		// The listener is added once the controller is online, so blocks counts only blocks
		// received after going online.
		active.getController().addListener(new CommunicationListener() {
			@Override
			public void dataSkipped() {
			}

			@Override
			public void dataReceived(String source, byte[] data) {
				lastBlock = data;
				blocks.incrementAndGet();
			}
		});
		// Runs the UI work posted while connecting, such as enabling the logging toggle.
		ShadowLooper.idleMainLooper();
	}

	private void waitForBlocks(int count) throws Exception {
		// The target is taken from the count now, so the wait is for count further blocks whatever
		// came before.
		int until = blocks.get() + count;
		waitFor(count + " more realtime blocks", () -> blocks.get() >= until);
	}

	/** Two taps on the status line within a second, as a double tap. */
	private void doubleTap() {
		View view = activity.findViewById(R.id.log_view);
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			// Both taps carry the same time, so they fall well within the one-second window of a
			// double tap.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		}
	}

	/** Logs go to the project's log folder: projects directory, project, DataLogs. */
	private static File logDir() {
		return new File(new File(StorageUtils.getProjectsDirectory(RuntimeEnvironment.getApplication()), "MS2Extra"), "DataLogs");
	}

	private int markIndicatorColor() {
		return ((ColorDrawable) activity.findViewById(R.id.markIndicator).getBackground()).getColor();
	}

	/**
	 * A stand-in block's values all follow one engine load: RPM 850 + 5000 load, MAP 30 + 70 load
	 * kPa, TPS 100 load %; EGO Corr is 100 %.
	 */
	private static void assertOneLoad(double rpm, double map, double tps, double egoCorr) {
		// Derives the load from RPM and checks the other channels against it. For RPM 3350 the
		// load is 0.5, so MAP must be 65 kPa and TPS 50 %, each within 0.01 of that load.
		double load = (rpm - 850) / 5000;
		assertEquals(load, (map - 30) / 70, 0.01);
		assertEquals(load, tps / 100, 0.01);
		assertEquals(100, egoCorr, 0.01);
	}

	@Test
	public void theToggleLogsTheStandInsValuesWithTheSensorChannelsAndAMarkAsText() throws Exception {
		// A phone with an accelerometer.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before going online, so the adapter made at start picks it up
		// along with the logAccelerometerData preference.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		prefs().putBoolean("logAccelerometerData", true).commit();
		goOnline();
		// Half of gravity on X and full gravity on Z, which the log writes as 0.500 and 1.000 g.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
				new float[] { SensorManager.GRAVITY_EARTH / 2, 0, SensorManager.GRAVITY_EARTH }).build());

		assertTrue(activity.loggingToggle.isEnabled());
		activity.loggingToggle.performClick();
		assertTrue(LogManager.getInstance().isLogging());
		waitForBlocks(4);
		doubleTap();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.showedToast("Mark Added"));
		// The mark indicator turns to a mark colour at once and is back to its idle colour 400 ms
		// later.
		assertEquals(0xFF0000FF, markIndicatorColor());
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(0xFF404040, markIndicatorColor());
		waitForBlocks(2);
		activity.loggingToggle.performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(ConnectionManager2.isLogging());
		assertEquals("Data Log Stopped", ShadowToast.getTextOfLatestToast());

		File file = new File(LogManager.getInstance().getFileName());
		// The text log lands in the project's DataLogs folder under its own file name.
		assertEquals(new File(logDir(), file.getName()), file);
		assertTrue(file.getName().endsWith(".msl"));
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals("\"Data log: MS2Extra (MS2Extra Rev 3.4.2)\"", lines.get(0));
		List<String> names = java.util.Arrays.asList(lines.get(2).split("\t"));
		assertEquals("g", lines.get(3).split("\t")[names.indexOf("XForce")]);
		int records = 0;
		int marks = 0;
		for (String line : lines.subList(4, lines.size())) {
			if (line.startsWith("MARK ")) {
				assertTrue(line, line.startsWith("MARK 1 - User Mark. - "));
				marks++;
				continue;
			}
			String[] v = line.split("\t");
			assertEquals(names.size(), v.length);
			assertOneLoad(Double.parseDouble(v[names.indexOf("RPM")]), Double.parseDouble(v[names.indexOf("MAP")]),
					Double.parseDouble(v[names.indexOf("TPS")]), Double.parseDouble(v[names.indexOf("EGO Corr")]));
			assertEquals("0.500", v[names.indexOf("XForce")]);
			assertEquals("1.000", v[names.indexOf("ZForce")]);
			records++;
		}
		assertEquals(1, marks);
		// Four blocks were awaited before the mark and two after, so at least five rows are
		// expected.
		assertTrue(records >= 5);
	}

	@Test
	public void aLogStartedOnConnectReadsBackAsFrdWithItsMark() throws Exception {
		prefs().putBoolean("logToFrdFormat", true).putBoolean("startLogOnConnect", true).commit();
		goOnline();
		waitFor("the log starts on connect", () -> ConnectionManager2.isLogging());
		// The FRD format is written by DataLogger, not the text LogManager, so ConnectionManager2
		// reports a log while LogManager does not.
		assertFalse(LogManager.getInstance().isLogging());
		waitForBlocks(3);
		doubleTap();
		waitForBlocks(2);
		// The toggle was off while the log ran: on leaves the log as it is, off stops it.
		activity.loggingToggle.performClick();
		assertTrue(ConnectionManager2.isLogging());
		activity.loggingToggle.performClick();
		assertFalse(ConnectionManager2.isLogging());

		File file = new File(DataLogger.getInstance().getFileName());
		assertEquals(new File(logDir(), file.getName()), file);
		assertTrue(file.getName().endsWith(".frd"));
		// Reads the FRD header in order: a 4-byte magic, a version short, a time in seconds within
		// a minute of now, a 64-byte signature, the record length and the count of extra fields,
		// each with two strings, a byte, a positive float and its size in bytes.
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			byte[] magic = new byte[4];
			in.readFully(magic);
			assertEquals("FRD\0", new String(magic, "US-ASCII"));
			assertEquals(1, in.readShort());
			assertTrue(Math.abs(System.currentTimeMillis() / 1000 - in.readInt()) < 60);
			byte[] signature = new byte[64];
			in.readFully(signature);
			assertEquals("MS2Extra Rev 3.4.2", new String(signature, "US-ASCII").trim());
			int recordLength = in.readShort();
			assertEquals(80, recordLength);
			int[] sizes = new int[in.readShort()];
			for (int f = 0; f < sizes.length; f++) {
				in.readUTF();
				in.readUTF();
				in.readByte();
				assertTrue(in.readFloat() > 0);
				sizes[f] = in.readByte();
			}
			int records = 0;
			String mark = null;
			// Each record begins with a type byte and a counter that must rise by one and wrap at
			// 256, then an int that is skipped. Type 2 holds a mark's text; type 1 holds the block
			// and the extra fields, whose combined size is skipped. The loop ends when a read hits
			// the end of the file.
			for (int counter = 0;; counter = (counter + 1) & 0xff) {
				int type;
				try {
					type = in.readByte();
				} catch (EOFException end) {
					break;
				}
				assertEquals(counter, in.readUnsignedByte());
				in.readInt();
				if (type == 2) {
					mark = in.readUTF();
					continue;
				}
				assertEquals(1, type);
				byte[] data = new byte[recordLength];
				in.readFully(data);
				in.skipBytes(java.util.stream.IntStream.of(sizes).sum());
				java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data);
				// RPM is an unsigned short at offset 6; MAP, TPS and EGO Corr are shorts in tenths
				// at offsets 18, 24 and 34, so a raw 650 at offset 18 is 65.0 kPa.
				assertOneLoad(b.getShort(6) & 0xffff, b.getShort(18) / 10.0, b.getShort(24) / 10.0, b.getShort(34) / 10.0);
				records++;
			}
			assertEquals("User Mark.", mark);
			assertTrue(records >= 4);
		}
	}

	@Test
	public void startingNeedsMediaAndTheDemoStopsTheLogAfterThirtySeconds() throws Exception {
		goOnline();
		// With storage removed a start must be refused with a toast and no log.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ConnectionManager2.getInstance().startLogging();
		ShadowLooper.idleMainLooper();
		assertEquals("Media is unavailable, can not create log", ShadowToast.getTextOfLatestToast());
		assertFalse(ConnectionManager2.isLogging());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.loggingToggle.performClick();
		// In demo mode the log still runs after 29 seconds of looper time and has stopped by 30,
		// with a dialog naming the limit.
		ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
		assertTrue(ConnectionManager2.isLogging());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(ConnectionManager2.isLogging());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("limits logging time to 30 seconds"));

		// Licensed, a log has no time limit.
		LicenseManager.getInstance().setDemoMode(false);
		ConnectionManager2.getInstance().startLogging();
		// Sixty seconds of looper time pass with the log still running.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertTrue(ConnectionManager2.isLogging());
	}

	@Test
	public void anFrdLogWithNoProjectIsRefused() throws Exception {
		// With no project and the FRD format chosen, starting a log has nowhere to write and must
		// be refused.
		ConnectionManager2.getInstance().closeProject();
		prefs().putBoolean("logToFrdFormat", true).putBoolean("autoConnect", false).commit();
		controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
		ConnectionManager2.getInstance().startLogging();
		ShadowLooper.idleMainLooper();
		assertEquals("No project loaded, can not create log", ShadowToast.getTextOfLatestToast());
		assertFalse(ConnectionManager2.isLogging());
	}

	@Test
	public void autoLoggingStartsAndStopsALogOnItsConditions() throws Exception {
		prefs().putBoolean("autoLoggingEnabled", true).commit();
		Configuration config = ConfigManager.getInstance().getConfiguration("MS2Extra", ConfigType.LOGGING);
		// A start condition that holds at once, so the log starts as soon as blocks arrive.
		config.getProperties().setProperty("logStartCondition", "Seconds >= 0");
		goOnline();
		waitFor("the start condition starts a log", () -> LogManager.getInstance().isLogging());
		waitForBlocks(1);

		// A stop condition set while online, as the trigger dialog sets it: the stand-in's clock
		// (Seconds, the block's first channel) two seconds on.
		int now = ((lastBlock[2] & 0xff) << 8) | (lastBlock[3] & 0xff);
		config.getProperties().setProperty("logStopCondition", "Seconds >= " + (now + 2));
		// The new config is handed to the trigger manager and auto-logging is reloaded, so the
		// stop condition applies to the running log.
		LogTriggerManager.getInstance().setConfig("MS2Extra", config);
		AutoLogManager.getInstance().reload("MS2Extra");
		waitFor("the stop condition stops it", () -> !LogManager.getInstance().isLogging());
		assertEquals("Auto Logging: Stopped Logging", StatusReporter.getInstance().getMessage());

		List<String> lines = Files.readAllLines(new File(LogManager.getInstance().getFileName()).toPath());
		int seconds = java.util.Arrays.asList(lines.get(2).split("\t")).indexOf("Seconds");
		// The last logged row is from at least one second after the block read above, so the log
		// ran until close to the stop condition.
		assertTrue(Integer.parseInt(lines.get(lines.size() - 1).split("\t")[seconds]) >= now + 1);
	}
}
