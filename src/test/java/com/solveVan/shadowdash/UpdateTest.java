package com.solveVan.shadowdash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.solveVan.network.ServiceUrls;
import com.solveVan.shadowdashms.ShadowDashMSActivity;
import com.solveVan.testing.ServicesStandInProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Issue 13: the update check 2 s after start, the offer, the download and the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private ServicesStandInProcess services;
    private ActivityController<ShadowDashMSActivity> controller;
    private SecurityManager previousSecurity;
    /**
     * Null until the app asks to exit; volatile because checkExit runs on whatever thread calls
     * exit, while waitFor polls the field from the test thread.
     */
    private volatile Integer exitStatus;
    /**
     * The flag value seen before the test, put back by restore.
     */
    private boolean previousFirstRun;

    @Before
    public void blockExitAndStartAFreshProcessState() throws Exception {
        // This is the address the failing-service test uses as an unreachable server.
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        // checks left running by earlier tests must not answer into this one
        finishUpdateChecks();
        previousFirstRun = setFirstRunFlag(false);
        previousSecurity = System.getSecurityManager();
        // Installing a SecurityManager normally enforces the default policy; the empty
        // checkPermission allows everything, so reflection, files and sockets still work and only
        // exit is intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The status is stored before throwing, so a test sees the requested code even
                // though the exit never happens.
                exitStatus = status;
                throw new SecurityException("exit blocked in tests");
            }
        });
    }

    @After
    public void restore() throws Exception {
        if (controller != null) {
            // Runs the lifecycle back down in Android's order, and only when a test actually
            // started the activity.
            controller.pause().stop().destroy();
        }
        if (services != null) {
            services.close();
        }
        System.setSecurityManager(previousSecurity);
        setFirstRunFlag(previousFirstRun);
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
    }

    /** AppSettings.isFirstRun answers false once per process; each test is a new process start. */
    private static boolean setFirstRunFlag(boolean value) throws Exception {
        // The field is static, hence the null receiver; setAccessible is needed because it is
        // private.
        Field flag = AppSettings.class.getDeclaredField("firstRunFlag");
        flag.setAccessible(true);
        boolean old = flag.getBoolean(null);
        flag.setBoolean(null, value);
        return old;
    }

    private static void finishUpdateChecks() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof UpdateCheckThread) {
                // Waits up to 30 s per thread; idling the looper afterwards runs whatever the
                // finished checks posted, so none of it lands in the next test.
                t.join(30000);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private ShadowDashMSActivity start(String server) {
        // Set before setup() so the activity sees this server when it starts.
        System.setProperty(ServiceUrls.SERVER_PROPERTY, server);
        controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
        return controller.get();
    }

    /** Runs the main looper until the condition holds; an exit the app asks for is recorded. */
    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            try {
                // Runs tasks posted to the main thread for up to 50 ms; the sleep then gives
                // background threads time to progress.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            } catch (SecurityException exit) {
                // InstallApkRunnable ends the process
            }
            Thread.sleep(50);
        }
    }

    private AlertDialog waitForOffer() throws Exception {
        // Both checks are needed: there is no latest alert dialog until one is created.
        waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update available", shadowOf(offer).getTitle().toString());
        return offer;
    }

    private static File apk(byte[] content) throws Exception {
        // The prefix matters because the installer intent must carry a file of the same name.
        File file = File.createTempFile("ShadowDash-9.0-", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), content);
        return file;
    }

    @Test
    public void aNewerVersionIsOfferedAndAcceptingDownloadsItAndStartsTheInstaller() throws Exception {
        byte[] content = new byte[300000];
        // The fixed seed makes the content repeatable, and 300000 bytes is large enough that the
        // first reported part is under half.
        new Random(13).nextBytes(content);
        File apk = apk(content);
        services = new ServicesStandInProcess("--update", "9.0", apk.getPath());
        ShadowDashMSActivity activity = start(services.url());

        AlertDialog offer = waitForOffer();
        // 1.34 is the installed version the app reports.
        assertTrue(shadowOf(offer).getMessage().toString().startsWith("Version 9.0 of ShadowDash is available (you have 1.34)"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // the download thread posts the dialog and its progress; run them one by one afterwards
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // The install thread is joined first so all its posts are queued; they are then run
            // one task at a time so the first non-zero progress is caught before later posts push
            // it further.
            if (t instanceof UpdateInstallThread) {
                t.join(30000);
            }
        }
        ProgressBar bar = null;
        // Stops at the first non-zero progress, giving up after 1000 tasks.
        for (int i = 0; i < 1000 && (bar == null || bar.getProgress() == 0); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (ShadowDialog.getLatestDialog() instanceof UpdateProgressDialog) {
                bar = ((UpdateProgressDialog) ShadowDialog.getLatestDialog()).progressBar;
            }
        }
        assertTrue("the first part shows as a part", bar.getProgress() > 0 && bar.getProgress() < 50);

        // The exit request marks the point the installer has been started.
        waitFor("the installer starts", () -> exitStatus != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's file path leads to the downloaded copy, which must match the served bytes
        // exactly.
        assertArrayEquals(content, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
        assertEquals(Integer.valueOf(0), exitStatus);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSameVersionGetsNoOffer() throws Exception {
        // The offered version equals the installed one, so no offer is made and the one-byte APK
        // is never downloaded.
        services = new ServicesStandInProcess("--update", "1.34", apk(new byte[] { 1 }).getPath());
        ShadowDashMSActivity activity = start(services.url());
        // The check has finished once no UpdateCheckThread is alive; idling then runs what it
        // posted.
        waitFor("the check has run", () -> !Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof UpdateCheckThread));
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowLog.getLogsForTag("ShadowDash").stream().anyMatch(l -> l.msg.equals("Checked for updates, none available")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailingServiceLeavesTheAppRunningWithTheErrorLogged() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Every write still goes into printed; println(String) is also echoed to the real console
        // so the output stays visible.
        System.setOut(new PrintStream(printed, true) {
            @Override
            public void println(String line) {
                super.println(line);
                console.println(line);
            }
        });
        try {
            ShadowDashMSActivity activity = start("http://127.0.0.1:9");
            waitFor("the check has run", () -> !Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof UpdateCheckThread));
            ShadowLooper.idleMainLooper();
            assertTrue(printed.toString().contains("Unable to read from update server, connection to server unavailable"));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertFalse(activity.isFinishing());
        } finally {
            // Restored in finally so a failed assertion does not leave System.out redirected.
            System.setOut(console);
        }
    }

    @Test
    public void aDownloadThatKeepsFailingIsRetriedThenGivenUpAndTheAppKeepsRunning() throws Exception {
        services = new ServicesStandInProcess("--update", "9.0", apk(new byte[] { 1, 2, 3 }).getPath());
        ShadowDashMSActivity activity = start(services.url());
        AlertDialog offer = waitForOffer();
        services.close();
        waitFor("the service is gone", () -> {
            try (Socket s = new Socket("127.0.0.1", services.port)) {
                return false;
            } catch (java.io.IOException refused) {
                return true;
            }
        });
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor("the progress dialog shows", () -> ShadowDialog.getLatestDialog() instanceof UpdateProgressDialog);
        UpdateProgressDialog progress = (UpdateProgressDialog) ShadowDialog.getLatestDialog();
        waitFor("the download is given up", () -> !progress.isShowing());
        // The last message left on the closed dialog shows that at least one retry happened before
        // the download was given up.
        assertEquals("Retrying..", progress.messageView.getText().toString());
        waitFor("the install thread ends", () -> !Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof UpdateInstallThread));
        ShadowLooper.idleMainLooper();
        // No installer intent, no exit request and a running activity show that the failure was
        // absorbed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(exitStatus);
        assertFalse(activity.isFinishing());
    }
}
