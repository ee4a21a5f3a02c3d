/*
 * Exercises the logger preferences activity under Robolectric with no controller registered. Each
 * test resets AppSettings onto the current application's default shared preferences, opens the
 * screen through an ActivityController and drives it as a user would. click finds a preference by
 * key in the screen's flattened list and fires its item click. typeAndOk fills an open edit text
 * dialog and presses its positive button, and both helpers drain the main looper so posted work
 * has run before the assertions. The checks then read back through AppSettings, the stored
 * preferences, enabled states, toasts and started activities.
 */
package com.solveVan.shadowdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dropbox.core.android.AuthActivity;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.network.ServiceUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The logger preferences screen without a controller: defaults, and the preferences that enable
 * others or act at once.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerPreferencesTest {

    /**
     * Set by open(); the teardown pauses, stops and destroys whatever activity it holds.
     */
    private ActivityController<LoggerPreferences> controller;

    /** AppSettings keeps the first preferences it is given; each test has new ones. */
    static void useThisTestsPreferences() throws Exception {
        // AppSettings holds its singleton in a private static field named instance. Clearing it by
        // reflection lets init install the preferences of the application Robolectric made for
        // this test, instead of those of an earlier one.
        java.lang.reflect.Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // This must run before the screen opens, since the screen and the tests both read through
        // AppSettings.getInstance().
        AppSettings.init(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    @Before
    public void offline() throws Exception {
        // Points the server property at a loopback address, so any service request made while the
        // screen is open stays on this machine.
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        // Clearing the registry leaves no active controller from an earlier test, which keeps the
        // screen in its controller-free state.
        ControllerRegistry.getInstance().clear();
        useThisTestsPreferences();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private LoggerPreferences open() {
        // setup() runs the activity through create, start and resume, so the preference screen and
        // its list exist when open() returns.
        controller = Robolectric.buildActivity(LoggerPreferences.class).setup();
        return controller.get();
    }

    /** Clicks the preference in the screen's list, as a tap does. */
    static void click(LoggerPreferences screen, String key) {
        // Walks the root adapter by position because onItemClick takes a list position rather than
        // a key; items that are not Preference objects, or that carry another key, are skipped.
        for (int i = 0; i < screen.getPreferenceScreen().getRootAdapter().getCount(); i++) {
            Object item = screen.getPreferenceScreen().getRootAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                screen.getPreferenceScreen().onItemClick(screen.getListView(), null, i, i);
                // Toggles and dialogs post work to the main looper; draining it makes their
                // effects visible to the next assertion.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A key that is absent from the list fails the test here instead of silently doing
        // nothing.
        throw new AssertionError("no preference " + key);
    }

    /** Types into an edit text preference's open dialog and presses OK. */
    static void typeAndOk(EditTextPreference preference, String text) {
        // The dialog has to be open already, opened by click(), since the positive button is taken
        // from preference.getDialog().
        preference.getEditText().setText(text);
        ((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper lets the preference's change handling, including any refusal toast,
        // finish before the caller checks the settings.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensWithEveryPreferenceAtTheDefaultAppSettingsGives() {
        // The readers are collected and first read before the screen opens, so that snapshot holds
        // AppSettings' own fallbacks for a preference file with nothing stored.
        AppSettings s = AppSettings.getInstance();
        // A LinkedHashMap keeps the keys in the order written, so the loop and both read()
        // snapshots list the preferences in the same order.
        Map<String, Callable<Object>> readers = new LinkedHashMap<>();
        readers.put("autoConnect", s::shouldAutoConnect);
        readers.put("useTcpIp", s::isTcpIpEnabled);
        readers.put("dataRate", s::getDataRate);
        readers.put("interWriteDelay", s::getInterWriteDelay);
        readers.put("betweenReadWait", s::getBetweenReadWait);
        readers.put("goOfflineOnChargeDisconnect", s::isGoOfflineOnChargeDisconnect);
        readers.put("deactivateBluetoothOnExit", s::isDeactivateBluetoothOnExit);
        readers.put("startLogOnConnect", s::isStartLogOnConnect);
        readers.put("logToFrdFormat", s::isLogToFrdFormat);
        readers.put("logGpsFields", s::isLogGpsFields);
        readers.put("logAccelerometerData", s::isLogAccelerometerData);
        readers.put("autoLoggingEnabled", s::isAutoLoggingEnabled);
        readers.put("displayGpsSpeed", s::isGpsSpeedEnabled);
        readers.put("displayGpsPosition", s::isGpsPositionEnabled);
        readers.put("speedDisplay", s::getSpeedDisplay);
        readers.put("tempDisplay", s::getTempDisplay);
        readers.put("egoDisplay", s::getEgoDisplay);
        readers.put("screenOrientation", s::getScreenOrientation);
        readers.put("displayRefreshRate", s::getDisplayRefreshRate);
        readers.put("preventSleep", s::isPreventSleep);
        readers.put("nCylinders", s::getCylinderCount);
        readers.put("twoStroke", s::isTwoStroke);
        readers.put("syncLogsToDropbox", s::isSyncLogsToDropbox);
        readers.put("autoUpload", s::isAutoUpload);
        readers.put("deleteAfterupload", s::isDeleteAfterUpload);
        Map<String, Object> defaults = read(readers);

        LoggerPreferences screen = open();

        // The screen stores each preference's own default: the same values AppSettings gives.
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(screen);
        // Each key must be both on the screen and written to storage; a preference the screen
        // leaves unstored fails the contains check.
        for (String key : readers.keySet()) {
            assertNotNull(key, screen.findPreference(key));
            assertTrue(key, stored.contains(key));
        }
        // Reading again, now that each key is stored, compares the screen's defaults with
        // AppSettings' fallbacks; any mismatch shows up as a differing map entry.
        assertEquals(defaults, read(readers));
        // The fallback of true makes this fail if useBtGps was never stored, not only if it was
        // stored as true.
        assertFalse(stored.getBoolean("useBtGps", true));
        // All three start disabled on a fresh screen; later tests show the first and last enabled
        // by the useTcpIp and useBtGps toggles.
        for (String dependent : new String[] {"tcpipConnectionString", "logTriggerConditions", "btGpsMac"}) {
            assertFalse(dependent, screen.findPreference(dependent).isEnabled());
        }
        // The summary is a fixed heading line followed by the current start condition, Manual on a
        // fresh screen.
        assertEquals("Change Log Start Condition:\nManual", screen.findPreference("logTriggerConditions").getSummary().toString());
    }

    /**
     * Calls each reader in the map's order. The forEach lambda cannot throw checked exceptions, so
     * a failing reader is rethrown as an AssertionError carrying the cause.
     */
    private static Map<String, Object> read(Map<String, Callable<Object>> readers) {
        Map<String, Object> values = new LinkedHashMap<>();
        readers.forEach((key, reader) -> {
            try {
                values.put(key, reader.call());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return values;
    }

    @Test
    public void tcpIpOnEnablesTheConnectionStringWhoseHostAndPortLandInTheSettings() {
        LoggerPreferences screen = open();
        // The first click turns the toggle on, which enables the connection string preference held
        // in tcpIpPref.
        click(screen, "useTcpIp");
        assertTrue(screen.tcpIpPref.isEnabled());

        // Clicking the now enabled preference opens its dialog, prefilled with the stored default
        // checked next.
        click(screen, "tcpipConnectionString");
        assertEquals("192.168.1.80:2000", screen.tcpIpPref.getEditText().getText().toString());
        typeAndOk(screen.tcpIpPref, "127.0.0.2:35000");
        assertEquals("127.0.0.2", AppSettings.getInstance().getIpAddress());
        assertEquals("35000", AppSettings.getInstance().getTcpPort());
        assertTrue(AppSettings.getInstance().isTcpIpEnabled());

        // A second click turns the toggle off again, which disables the string and clears
        // isTcpIpEnabled.
        click(screen, "useTcpIp");
        assertFalse(screen.tcpIpPref.isEnabled());
        assertFalse(AppSettings.getInstance().isTcpIpEnabled());
    }

    @Test
    public void aConnectionStringWithoutHostOrValidPortIsRefused() {
        LoggerPreferences screen = open();
        click(screen, "useTcpIp");
        // Each case breaks one rule: no port, an empty host, port 0, port 65536 just past the
        // 65535 limit, and a non-numeric port.
        for (String bad : new String[] {"127.0.0.2", ":2000", "127.0.0.2:0", "127.0.0.2:65536", "127.0.0.2:port"}) {
            // Pressing OK closes the dialog, so it is reopened for every case.
            click(screen, "tcpipConnectionString");
            typeAndOk(screen.tcpIpPref, bad);
            assertTrue(bad, ShadowToast.getTextOfLatestToast().startsWith("Enter the ECU's address and port as host:port"));
            // The stored address and port keep their defaults after every refusal, so no part of a
            // bad entry is written.
            assertEquals(bad, "192.168.1.80", AppSettings.getInstance().getIpAddress());
            assertEquals(bad, "2000", AppSettings.getInstance().getTcpPort());
        }
    }

    @Test
    public void btGpsOnEnablesTheChooserOfBondedDevices() {
        // The shadow adapter is given exactly one bonded device, named so that the chooser's row
        // text can be checked.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice gps = adapter.getRemoteDevice("00:1C:88:30:12:34");
        shadowOf(gps).setName("BT GPS");
        shadowOf(adapter).setBondedDevices(Collections.singleton(gps));
        LoggerPreferences screen = open();
        // Off, with no device chosen, the external GPS is not to be used.
        assertFalse(AppSettings.getInstance().shouldUseBtGps());

        click(screen, "useBtGps");
        assertTrue(screen.btGpsMacPref.isEnabled());
        click(screen, "btGpsMac");
        // The chooser is a DialogPreference whose dialog shows a list with one row per bonded
        // device.
        ListView devices = ((AlertDialog) ((DialogPreference) screen.btGpsMacPref).getDialog()).getListView();
        assertEquals(1, devices.getCount());
        // Each row reads the device name, a line break, then its address.
        assertEquals("BT GPS\n00:1C:88:30:12:34", devices.getItemAtPosition(0).toString());
        // Choosing the first row stores that device's address; with the toggle on, this makes
        // shouldUseBtGps true.
        devices.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("00:1C:88:30:12:34", AppSettings.getInstance().getBtGpsMac());
        assertTrue(AppSettings.getInstance().shouldUseBtGps());

        // Turning the toggle off disables the chooser and makes shouldUseBtGps false again, even
        // though a device had been chosen.
        click(screen, "useBtGps");
        assertFalse(screen.btGpsMacPref.isEnabled());
        assertFalse(AppSettings.getInstance().shouldUseBtGps());
    }

    @Test
    public void dropboxSyncOnStartsTheDropboxSignInAndOffStopsIt() {
        LoggerPreferences screen = open();
        // Turning sync on launches the Dropbox sign-in activity at once.
        click(screen, "syncLogsToDropbox");
        assertTrue(AppSettings.getInstance().isSyncLogsToDropbox());
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // click sees only activities started after this one.
        assertEquals(AuthActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        click(screen, "syncLogsToDropbox");
        assertFalse(AppSettings.getInstance().isSyncLogsToDropbox());
        // Turning sync off starts nothing, so the queue of started activities is empty.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
