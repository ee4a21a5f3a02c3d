/*
 * Runs LoggerPreferences against a live controller connection. goOnline starts an
 * EcuStandInProcess on a local TCP port, points the app's preferences at it, builds the main
 * activity, and waits until ControllerRegistry's active controller is online. Each test opens the
 * screen from the main menu with openFromTheMenu, which keeps the started request so a result can
 * be delivered back to the main screen. Taps and text entry use the click and typeAndOk helpers
 * from LoggerPreferencesTest. stop first removes the trigger conditions and resets the trigger on
 * the shared managers, then tears down the activities, and closes the process last.
 */
package com.solveVan.shadowdash;

import static com.solveVan.shadowdash.LoggerPreferencesTest.click;
import static com.solveVan.shadowdash.LoggerPreferencesTest.typeAndOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.solveVan.R;
import com.solveVan.android.storage.AssetExtractor;
import com.solveVan.android.ui.preferences.AutoLoggingPreference;
import com.solveVan.autolog.LogTriggerManager;
import com.solveVan.autolog.config.DefaultLoggerConfigs;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.config.ConfigManager;
import com.solveVan.config.types.ConfigType;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The logger preferences screen opened from the main screen while the controller (the ECU
 * stand-in) is online.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerPreferencesOnlineTest {

    /**
     * Closed in stop's finally so the process ends even if teardown throws.
     */
    private EcuStandInProcess ecu;
    private ActivityController<ShadowDashMSActivity> main;
    private ActivityController<LoggerPreferences> prefs;
    /**
     * The controller found online in goOnline; stop skips the logging reset when it is still null.
     */
    private ResponseHandler active;
    /**
     * Set by openFromTheMenu so a test can hand a result back with the same intent.
     */
    private IntentForResult request;

    @Before
    public void goOnline() throws Exception {
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        // Clears controllers left over from earlier tests, so the wait below can only see a
        // connection made in this test.
        ControllerRegistry.getInstance().clear();
        LoggerPreferencesTest.useThisTestsPreferences();
        // The engine definitions are copied out once per process; each test has a new storage.
        AssetExtractor.extract(RuntimeEnvironment.getApplication(), "config", ConfigFiles.getConfigDir());
        ecu = new EcuStandInProcess();
        // Turns on TCP/IP and points host and port at the ECU process before the main activity is
        // built, so its setup connects there.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("useTcpIp", true)
                .putString("ipAddress", "127.0.0.1").putString("tcpPort", Integer.toString(ecu.port)).commit();
        main = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
        // Waits up to 20 seconds for a registered controller that is online.
        waitFor(() -> ControllerRegistry.getInstance().getActive() != null && ControllerRegistry.getInstance().getActive().isOnline());
        active = ControllerRegistry.getInstance().getActive();
    }

    @After
    public void stop() {
        try {
            if (active != null) {
                // Removes both trigger conditions, resets the trigger to the primary default and
                // reloads auto logging, because these singletons outlive the test.
                Properties logging = ConfigManager.getInstance().getConfiguration(active.getName(), ConfigType.LOGGING).getProperties();
                logging.remove(AutoLoggingPreference.START_CONDITION_KEY);
                logging.remove(AutoLoggingPreference.STOP_CONDITION_KEY);
                LogTriggerManager.getInstance().setConfig(active.getId(), DefaultLoggerConfigs.PRIMARY);
                AutoLogManager.getInstance().reload(active.getId());
            }
            if (prefs != null) {
                prefs.pause().stop().destroy();
            }
            // Stops reads before the main activity is destroyed and the registry is cleared.
            ConnectionManager2.getInstance().stopReads();
            main.pause().stop().destroy();
            ControllerRegistry.getInstance().clear();
        } finally {
            ecu.close();
        }
    }

    /**
     * Polls every 50 ms for up to 20 seconds, running main-looper time between checks so posted
     * callbacks execute.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** The menu item starts the screen for its result; the screen is then built from that start. */
    private LoggerPreferences openFromTheMenu() {
        ShadowDashMSActivity activity = main.get();
        activity.onCreateOptionsMenu(new RoboMenu(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logger_prefs));
        request = shadowOf(activity).getNextStartedActivityForResult();
        // Checks the request code that the result will come back with.
        assertEquals(ShadowDashActivity.REQUEST_LOGGER_PREFS, request.requestCode);
        prefs = Robolectric.buildActivity(LoggerPreferences.class, request.intent).setup();
        return prefs.get();
    }

    @Test
    public void aChangedDataRateReachesTheControllersSettingsAfterReturn() throws Exception {
        LoggerPreferences screen = openFromTheMenu();
        click(screen, "dataRate");
        typeAndOk((EditTextPreference) screen.findPreference("dataRate"), "350");
        // A typed rate is not sent to the controller while the screen is open, so the controller
        // still reports 200 here.
        assertEquals(200, active.getSettings().getDataRate());

        // Back leaves the screen cancelled, as a preference screen does.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Delivering the result, even a cancelled one, makes the main screen apply the new rate;
        // the test polls until the controller reports 350.
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> active.getSettings().getDataRate() == 350);
        // After the return, the main screen is again ConnectionManager2's context.
        assertSame(main.get(), ConnectionManager2.getInstance().context);
    }

    @Test
    public void autoLoggingOnEnablesTheTriggerConditionsAndPutsTheStartConditionToWork() {
        // A start condition saved before the screen opens shows at the end of the trigger summary,
        // while auto logging is off and the trigger preference is disabled.
        ConfigManager.getInstance().getConfiguration(active.getName(), ConfigType.LOGGING).getProperties()
                .setProperty(AutoLoggingPreference.START_CONDITION_KEY, "RPM > 500");
        LoggerPreferences screen = openFromTheMenu();
        assertFalse(screen.logTriggerPref.isEnabled());
        assertTrue(screen.logTriggerPref.getSummary().toString().endsWith("RPM > 500"));

        // Turning auto logging on enables the trigger preference and moves the trigger off manual;
        // turning it off again makes the trigger manual.
        click(screen, "autoLoggingEnabled");
        assertTrue(screen.logTriggerPref.isEnabled());
        assertTrue(screen.logTriggerPref.getSummary().toString().endsWith("RPM > 500"));
        assertFalse(LogTriggerManager.getInstance().getTrigger(active.getId()).isManual());

        click(screen, "autoLoggingEnabled");
        assertFalse(screen.logTriggerPref.isEnabled());
        assertTrue(LogTriggerManager.getInstance().getTrigger(active.getId()).isManual());
    }

    @Test
    public void theTriggerDialogRefusesAnUnknownChannelAndSavesAKnownOne() {
        LoggerPreferences screen = openFromTheMenu();
        click(screen, "autoLoggingEnabled");
        Properties logging = ConfigManager.getInstance().getConfiguration(active.getName(), ConfigType.LOGGING).getProperties();

        // NOPE names no channel, so a toast reports it and no start condition is saved.
        setConditions(screen, "NOPE > 1", "0");
        assertEquals("No channel named \"NOPE\"", ShadowToast.getTextOfLatestToast());
        assertEquals(null, logging.getProperty(AutoLoggingPreference.START_CONDITION_KEY));

        // Conditions on known channels are saved as typed, including the && join, and the summary
        // shows its label, a newline, then the condition.
        setConditions(screen, "RPM > 900 && TPS > 20", "RPM < 300");
        assertEquals("RPM > 900 && TPS > 20", logging.getProperty(AutoLoggingPreference.START_CONDITION_KEY));
        assertEquals("Change Log Start Condition:\nRPM > 900 && TPS > 20", screen.logTriggerPref.getSummary().toString());
        assertFalse(LogTriggerManager.getInstance().getTrigger(active.getId()).isManual());
    }

    /**
     * Opens the trigger dialog, fills in the start and stop fields and presses OK, then idles so
     * the save and any toast have run.
     */
    private static void setConditions(LoggerPreferences screen, String start, String stop) {
        click(screen, "logTriggerConditions");
        // Takes the dialog from the preference itself, since that preference owns the dialog whose
        // fields are filled.
        AlertDialog dialog = (AlertDialog) ((AutoLoggingPreference) screen.logTriggerPref).getDialog();
        ((EditText) dialog.findViewById(R.id.auto_log_start)).setText(start);
        ((EditText) dialog.findViewById(R.id.auto_log_stop)).setText(stop);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
