/*
 * Brings the main activity online over TCP against an in-process EcuStandInProcess. It checks what
 * the live connection feeds: the RPM gauge on the home cluster, the firmware text, and the comm
 * debug log that is offered by mail. goOnline builds the activity, polls until the registry holds
 * an online controller, then adds a listener that keeps the last raw block received. A test can
 * therefore decode a channel from the same bytes the gauge was given. waitFor mixes main-looper
 * time with real sleeps because the reads run outside the main looper.
 */
package com.solveVan.shadowdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.solveVan.R;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.comm.CommunicationListener;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.network.ServiceUrls;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TcpIpOnlineTest {

    private EcuStandInProcess ecu;
    private ActivityController<ShadowDashMSActivity> controller;
    /**
     * Volatile because the listener writes it, possibly off the test thread, while waitFor and the
     * tests read it.
     */
    private volatile byte[] lastBlock;

    @Before
    public void startTheControllerStandIn() throws Exception {
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        ecu = new EcuStandInProcess();
        // Each test has fresh storage; the engine definitions are copied there once per process.
        com.solveVan.android.storage.AssetExtractor.extract(RuntimeEnvironment.getApplication(), "config",
                com.solveVan.shadowdash.config.ConfigFiles.getConfigDir());
        // Auto connect over TCP to the ECU process's port means the setup() in goOnline connects
        // without any user action.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("useTcpIp", true)
                .putString("ipAddress", "127.0.0.1").putString("tcpPort", Integer.toString(ecu.port))
                .putBoolean("autoConnect", true).commit();
    }

    @After
    public void stop() {
        // The ECU process is closed first. Reads are then stopped, the project is closed so a
        // later test does not keep it, and the activity is destroyed.
        ecu.close();
        ConnectionManager2.getInstance().stopReads();
        ConnectionManager2.getInstance().closeProject();
        controller.pause().stop().destroy();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Waits up to 60 seconds; each round gives the main looper 50 ms, then sleeps 50 ms for
        // the reading threads.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private ResponseHandler goOnline() throws Exception {
        controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
        waitFor("the controller is online", () -> ControllerRegistry.getInstance().getActive() != null
                && ControllerRegistry.getInstance().getActive().isOnline());
        ResponseHandler active = ControllerRegistry.getInstance().getActive();
        // The listener is added only after going online, so lastBlock stays null until the next
        // block after this point arrives.
        active.getController().addListener(new CommunicationListener() {
            @Override
            public void dataSkipped() {
            }

            @Override
            public void dataReceived(String source, byte[] data) {
                lastBlock = data;
            }
        });
        return active;
    }

    private static Gauge homeGauge(String id) {
        // homeCluster is static on ShadowDashActivity, so the gauge is reached without the
        // activity instance.
        return (Gauge) ShadowDashActivity.homeCluster.getComponentById(id);
    }

    @Test
    public void goesOnlineAndTheRpmGaugeShowsTheControllersValueUntilReadsStop() throws Exception {
        ResponseHandler active = goOnline();
        assertEquals("MS2Extra Rev 3.4.2", active.getSignature());
        // Both conditions are needed: a block has to be captured for the later decode, and the
        // gauge has to have moved off zero.
        waitFor("the RPM gauge moves", () -> lastBlock != null && homeGauge("rpm").getValue() > 0);

        ConnectionManager2.getInstance().stopRuntimeReads();
        // Once isReading is false, no further block replaces lastBlock.
        waitFor("reads stop", () -> !active.getController().isReading());
        // Drains the gauge updates already posted, so the gauge shows the value of the last block.
        ShadowLooper.idleMainLooper();
        // Decoding RPM from the captured bytes with the controller's own output channel definition
        // gives the value the gauge should now show.
        float rpm = active.getOutputChannels().get("RPM").getValue(lastBlock);
        assertEquals(rpm, homeGauge("rpm").getValue(), 0.01f);
        assertTrue(rpm >= 850 && rpm <= 5850);
        // Half a second later, with reads stopped, the gauge must not have drifted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(rpm, homeGauge("rpm").getValue(), 0.01f);
        assertEquals("MS2Extra 3.4.2 stand-in: MS2Extra Rev 3.4.2", ((android.widget.TextView) controller.get().findViewById(R.id.firmware_text)).getText().toString());
    }

    @Test
    public void commDebugLogsTheTrafficAndOffersItByMail() throws Exception {
        ResponseHandler active = goOnline();
        ShadowDashMSActivity activity = controller.get();
        // The options menu is built first, as Android does before any item can be selected.
        activity.onCreateOptionsMenu(new org.robolectric.fakes.RoboMenu(activity));
        File log = active.getController().getDebugLogFile();
        // Deleting the log first means the wait below passes only on traffic written after
        // debugging was turned on.
        log.delete();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_comm_debug));
        assertTrue(active.getController().isDebugLogging());
        // The log is polled until it exists and its text contains "Received", which shows that
        // realtime reads are being recorded.
        waitFor("the debug log holds realtime reads", () -> log.exists() && new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("Received"));

        // Selecting the same item again turns debug logging off and starts a chooser for mail.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_comm_debug));
        assertFalse(active.getController().isDebugLogging());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The mail carries two attachments; only the first, the debug log itself, is checked by
        // path.
        assertEquals(2, files.size());
        assertEquals(Uri.fromFile(log), files.get(0));
    }
}
