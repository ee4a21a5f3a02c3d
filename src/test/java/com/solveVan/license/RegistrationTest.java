package com.solveVan.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.solveVan.R;
import com.solveVan.android.LicenseManager;
import com.solveVan.android.activation.ActivationMessages;
import com.solveVan.android.activation.RegistrationInfo;
import com.solveVan.licensing.Activation;
import com.solveVan.licensing.InvalidEncryptionException;
import com.solveVan.network.ServiceUrls;
import com.solveVan.shadowdashms.ShadowDashMSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Issue 14: the licence's activation path and the registration panel; the licence stays in force. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private static final String CLOSED_PORT = "http://127.0.0.1:9";

	private Process standIn;
	private File standInLog;
	private ActivityController<ShadowDashMSActivity> controller;

	@Before
	public void freshLicenceState() throws Exception {
		// The registration entry must come from this start's check, not from an earlier test's.
		Field actions = LicenseManager.class.getDeclaredField("actions");
		actions.setAccessible(true);
		((Set<?>) actions.get(LicenseManager.getInstance())).clear();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c");
	}

	@After
	public void restore() {
		if (controller != null) {
			// Lifecycle runs in order, pause then stop then destroy, before the shared licensing
			// state below is reset.
			controller.pause().stop().destroy();
		}
		if (standIn != null) {
			standIn.destroy();
		}
		// These singletons and the system property are static and outlive the test instance, so
		// each goes back to the restricted, unlicensed, unreachable state a new test expects.
		RegistrationInfo.getInstance().clear();
		StoreLicense.setLicensed(false);
		LicenseManager.getInstance().setDemoMode(true);
		// Undoes the no-Bluetooth case set by the no-service test.
		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		System.setProperty(ServiceUrls.SERVER_PROPERTY, CLOSED_PORT);
	}

	/**
	 * Polls for up to 30 seconds and fails with the description once the deadline passes. Each
	 * round runs main-looper tasks due within 50 ms, then sleeps 50 ms so background threads can
	 * post their results.
	 */
	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting until " + what);
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	/** The activation stand-in as its own process on a free local port; returns its address. */
	private String startActivationStandIn() throws Exception {
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		standInLog = File.createTempFile("activation", ".log");
		standInLog.deleteOnExit();
		// Uses the launcher of the JVM running the tests, which runs a single .java source file
		// directly.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		standIn = new ProcessBuilder(java, "stubs/activation/ActivationStandIn.java", Integer.toString(port))
				.redirectErrorStream(true).redirectOutput(standInLog).start();
		final int p = port;
		// Ready means a TCP connect succeeds; a refused connect returns false and keeps the poll
		// going.
		waitFor("the activation stand-in listens", () -> {
			try (Socket s = new Socket("127.0.0.1", p)) {
				return true;
			} catch (java.io.IOException notYet) {
				return false;
			}
		});
		return "http://127.0.0.1:" + port;
	}

	private ShadowDashMSActivity start(String server) throws Exception {
		// Set before setup because the check that setup begins reads this address; the wait ends
		// on either of the two toasts the check ends with.
		System.setProperty(ServiceUrls.SERVER_PROPERTY, server);
		controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
		waitFor("the licence check ends", () -> ShadowToast.showedToast("Demo Mode Active!") || ShadowToast.showedToast("License Validated"));
		return controller.get();
	}

	/** Opens the panel from the main screen's menu and waits for the first check's answer. */
	private Dialog openRegistration(ShadowDashMSActivity activity) throws Exception {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// A visible registration item shows the licence check offered registration.
		assertTrue(menu.findItem(R.id.menu_registration).isVisible());
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_registration));
		Dialog panel = ShadowDialog.getLatestDialog();
		assertTrue(panel.isShowing());
		String checking = activity.getString(R.string.registration_checking);
		// The panel opens showing the "checking" text; waiting for it to change means the first
		// background check has answered before callers read the message.
		waitFor("the panel shows the check's answer", () -> !checking.equals(message(panel)));
		return panel;
	}

	private static String message(Dialog panel) {
		return ((TextView) panel.findViewById(R.id.registration_message)).getText().toString();
	}

	private static void submitAndWaitFor(Dialog panel, String expected) throws Exception {
		panel.findViewById(R.id.registration_submit).performClick();
		// The text quoted in the failure message is read once, right after the click, not at the
		// timeout.
		waitFor("the panel shows \"" + expected + "\" (shows \"" + message(panel) + "\")", () -> expected.equals(message(panel)));
	}

	@Test
	public void startWithTheActivationStandInEndsRestrictedWithRegistrationOffered() throws Exception {
		ShadowDashMSActivity activity = start(startActivationStandIn());

		assertTrue(ShadowToast.showedToast("Demo Mode Active!"));
		assertTrue(LicenseManager.getInstance().isEnabled("limitedConnectTime"));
		assertFalse(LicenseManager.getInstance().isEnabled("saveTuneFiles"));
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menu_registration).isVisible());
		// The stand-in refused a request that carried the device's id: "AppX" (not one Google account) + ANDROID_ID.
		waitFor("the stand-in logs its refusal", () -> new String(Files.readAllBytes(standInLog.toPath())).contains("refused"));
		assertTrue(new String(Files.readAllBytes(standInLog.toPath())).contains("deviceId=AppX5f3a9c"));
	}

	@Test
	public void aRegistrationEnteredInThePanelIsSentToTheStandInAndItsRefusalShown() throws Exception {
		ShadowDashMSActivity activity = start(startActivationStandIn());
		Dialog panel = openRegistration(activity);
		// Before anything is typed, the first check asks for both values.
		assertEquals("A registration key and email are required to activate.", message(panel));

		((EditText) panel.findViewById(R.id.registration_key)).setText(" SD-1234 ");
		((EditText) panel.findViewById(R.id.registration_email)).setText("user@mail.example");
		// Editing the fields empties the message line.
		assertEquals("", message(panel));
		// The key typed as " SD-1234 " comes back in the refusal as "SD-1234", trimmed.
		submitAndWaitFor(panel, "Registration key SD-1234 is not registered to user@mail.example.");

		// A refusal keeps the panel open and the licence restricted.
		assertTrue(panel.isShowing());
		assertTrue(LicenseManager.getInstance().isEnabled("limitedConnectTime"));
	}

	@Test
	public void withoutAnyServiceTheCheckEndsRestrictedAndEachFailureIsShown() throws Exception {
		// A stored activation key that does not verify counts as none.
		RegistrationInfo.getInstance().setActivationKey("AAAA-BBBB-CCCC");
		ShadowDashMSActivity activity = start(CLOSED_PORT);
		assertTrue(ShadowToast.showedToast("Demo Mode Active!"));
		assertTrue(LicenseManager.getInstance().isEnabled("limitedLoggingTime"));

		Dialog panel = openRegistration(activity);
		// With nothing answering at the address, the panel's first check reports the server not
		// found.
		assertEquals(ActivationMessages.SERVER_NOT_FOUND_MESSAGE, message(panel));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the submit is stopped at the network check; the saved info is
		// put back so the next submit gets past it.
		shadowOf(cm).setActiveNetworkInfo(null);
		submitAndWaitFor(panel, ActivationMessages.NO_INTERNET_MESSAGE);
		shadowOf(cm).setActiveNetworkInfo(network);

		// Neither an ANDROID_ID nor a Bluetooth adapter: status 4, no request is made.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		submitAndWaitFor(panel, ActivationMessages.NO_DEVICE_IDS_MESSAGE);
		assertTrue(LicenseManager.getInstance().isEnabled("limitedConnectTime"));
	}

	@Test
	public void noGrantOrKeyPassesOnlyTheStoreAnswerSetByTheTestLicenses() throws Exception {
		try {
			// A status=0 answer carrying this unverifiable key is rejected by setServerResponse
			// with InvalidEncryptionException, so it never becomes a granted key.
			new Activation().setServerResponse("status=0\nactivationKey=AAAA-BBBB-CCCC\n");
			fail("a granted activation key must not verify");
		} catch (InvalidEncryptionException expected) {
		}

		// Only the store answer set here licenses the app: with no service reachable, the check
		// still validates, enables saving tune files and drops the registration entry.
		StoreLicense.setLicensed(true);
		start(CLOSED_PORT);
		assertTrue(ShadowToast.showedToast("License Validated"));
		assertTrue(LicenseManager.getInstance().isEnabled("saveTuneFiles"));
		assertFalse(LicenseManager.getInstance().isEnabled("showEnterRegistration"));
	}
}
