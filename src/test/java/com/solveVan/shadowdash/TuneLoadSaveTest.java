/*
 * Drives tune loading and saving through the main activity's options menu against an ECU process
 * started from stubs/ecu/EcuStandIn.java. That process listens on a free local port and burns to a
 * temporary flash file. Each test brings the activity online, then checks both sides: dialogs and
 * toasts in the app, and the controller's pages read over a separate socket by standInPage, plus
 * the flash file's bytes after a burn. Tune files are written as properties with a signature, a
 * page count and one hex string per 128-byte page. The teardown kills the process and returns the
 * licence to demo mode.
 */
package com.solveVan.shadowdash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.solveVan.R;
import com.solveVan.android.LicenseManager;
import com.solveVan.android.storage.AssetExtractor;
import com.solveVan.android.storage.StorageUtils;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.network.ServiceUrls;
import com.solveVan.project.ProjectManager;
import com.solveVan.shadowdash.config.ConfigFiles;
import com.solveVan.shadowdash.dialogs.ConfigDialog;
import com.solveVan.shadowdash.filedialog.FileDialog;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Tunes through the main screen's menu against the ECU stand-in: load (file dialog, signature,
 * licence), save, the burn's progress, and the project menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TuneLoadSaveTest {

    /**
     * The signature the ECU process reports; it is used both to match tune files and to find the
     * engine definition.
     */
    private static final String SIGNATURE = "MS2Extra Rev 3.4.2";

    /**
     * Runs outside the test JVM and is killed in the teardown.
     */
    private Process ecu;
    private int port;
    /**
     * The path the ECU process burns to; the test reads its first 128 bytes to see what reached
     * flash.
     */
    private File flash;
    private ActivityController<ShadowDashMSActivity> controller;
    private ShadowDashMSActivity activity;
    private RoboMenu menu;

    @Before
    public void startTheControllerStandIn() throws Exception {
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        // A project left by another test would be kept on going online; this one opens its own.
        ConnectionManager2.getInstance().closeProject();
        // The bundled definitions are extracted once a JVM; this test's storage gets its own.
        AssetExtractor.extract(RuntimeEnvironment.getApplication(), "config", ConfigFiles.getConfigDir());
        // AppSettings keeps the preferences of the first application of the JVM; this test's are read.
        java.lang.reflect.Field settings = AppSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        // A server socket on port 0 lets the system pick a free port; the socket is closed again
        // so that the ECU process can bind that port.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        flash = File.createTempFile("ecu-flash", ".bin");
        // Only the temp file's path is kept; the file itself is removed before the process starts.
        flash.delete();
        // Launches the java binary of the running JDK in source-file mode on the stub, passing the
        // port and the flash path; its output is discarded and its errors go to the test's own
        // stderr.
        ecu = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ecu/EcuStandIn.java",
                Integer.toString(port), flash.getPath()).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Polls until a connection is accepted, since the child JVM needs time to compile the
        // source and start listening.
        waitFor("the stand-in listens", () -> {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (java.io.IOException notYet) {
                return false;
            }
        });
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("useTcpIp", true)
                .putString("ipAddress", "127.0.0.1").putString("tcpPort", Integer.toString(port))
                .putBoolean("autoConnect", true).commit();
    }

    @After
    public void stop() throws Exception {
        // The process is killed first, then its flash file is removed.
        ecu.destroy();
        flash.delete();
        // The store is set unlicensed and demo mode is restored, so a licence granted by one test
        // does not carry into the next.
        storeLicensed(false);
        LicenseManager.getInstance().setDemoMode(true);
        ConnectionManager2.getInstance().stopReads();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The test's own call on the store stand-in (license.StoreLicense). */
    private static void storeLicensed(boolean licensed) throws Exception {
        // The class is looked up by name and its private static setLicensed is called by
        // reflection, with no compile-time reference to it.
        java.lang.reflect.Method set = Class.forName("com.solveVan.license.StoreLicense").getDeclaredMethod("setLicensed", boolean.class);
        set.setAccessible(true);
        set.invoke(null, licensed);
    }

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

    private void goOnline(boolean licensed) throws Exception {
        controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
        activity = controller.get();
        // Besides being online, the wait requires the licence check to have finished: either the
        // demo-mode toast was shown or tune saving is enabled.
        waitFor("online with the licence checked", () -> ControllerRegistry.getInstance().getActive() != null
                && ControllerRegistry.getInstance().getActive().isOnline()
                && (ShadowToast.showedToast("Demo Mode Active!") || LicenseManager.getInstance().isEnabled("saveTuneFiles")));
        // Confirms the outcome the caller expected, so the licence state is known before the test
        // uses the menu.
        assertEquals(licensed, LicenseManager.getInstance().isEnabled("saveTuneFiles"));
        menu = new RoboMenu(activity);
        // The menu is kept for tests that later prepare it and read item states.
        activity.onCreateOptionsMenu(menu);
    }

    /** Writes data (if any) into a page of the stand-in, then reads the page back, on a link of the test's own. */
    private byte[] standInPage(int page, byte[] data) throws Exception {
        // A connection of its own, apart from the app's, so the test can set and read pages
        // directly.
        try (Socket s = new Socket("127.0.0.1", port)) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            // A write is the byte w, the page number, a two-byte offset of 0 and a two-byte
            // length, both big-endian as DataOutputStream writes them, then the data.
            if (data != null) {
                out.write('w');
                out.write(page);
                out.writeShort(0);
                out.writeShort(data.length);
                out.write(data);
            }
            // A read is the byte r, the page, offset 0 as two bytes and length 128 as two bytes;
            // readFully then blocks until all 128 reply bytes have come.
            out.write(new byte[] { 'r', (byte) page, 0, 0, 0, (byte) 128 });
            byte[] read = new byte[128];
            new DataInputStream(s.getInputStream()).readFully(read);
            return read;
        }
    }

    private static byte[] pattern(int step) {
        byte[] page = new byte[128];
        for (int i = 0; i < page.length; i++) {
            // Values wrap at 256: with step 3, byte 100 holds 300 - 256 = 44.
            page[i] = (byte) (i * step);
        }
        return page;
    }

    private static String hex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // Formatter treats a Byte as unsigned for %x, so each byte gives exactly two digits,
            // for example -1 as ff, and 128 bytes give 256 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Writes a minimal two-page tune in properties form: the given page 0 text and a page 1 of 128
     * zero bytes.
     */
    private static void tuneFile(File dir, String name, String signature, String page0) throws Exception {
        File file = new File(dir, name);
        try (FileWriter out = new FileWriter(file)) {
            out.write("signature=" + signature + "\npages=2\npage.0=" + page0 + "\npage.1=" + hex(new byte[128]) + "\n");
        }
    }

    /** Menu "load tune", the file dialog's list, the chosen file handed back to the main screen. */
    private void loadThroughTheMenu(String fileName) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_load_tune));
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileDialog.class.getName(), request.getComponent().getClassName());
        // The file dialog opens in the current project's tune directory.
        assertEquals(ProjectManager.getCurrentProject().getTuneDir().getAbsolutePath(), request.getStringExtra(FileDialog.START_PATH));
        ActivityController<FileDialog> dialog = Robolectric.buildActivity(FileDialog.class, request).setup();
        android.widget.ListView list = dialog.get().getListView();
        int position = -1;
        // Scans every row. If the name appears more than once the last match wins, and if it is
        // absent the position stays -1.
        for (int i = 0; i < list.getCount(); i++) {
            position = fileName.equals(list.getItemAtPosition(i)) ? i : position;
        }
        shadowOf(list).performItemClick(position);
        // The dialog has to finish with RESULT_OK before its result intent is handed to the main
        // activity as the answer to the original request.
        assertEquals(Activity.RESULT_OK, shadowOf(dialog.get()).getResultCode());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(dialog.get()).getResultIntent());
        // The dialog is torn down, then the main looper is drained so the load started by the
        // result runs before the caller checks.
        dialog.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    private static File tunes() {
        return ProjectManager.getCurrentProject().getTuneDir();
    }

    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the standard message view of the latest dialog, which holds an AlertDialog's
        // message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void restrictedModeRefusesLoadAndSaveAndAnotherSignatureIsRefused() throws Exception {
        goOnline(false);
        // The page is captured before any load, so the end of the test can show nothing was
        // written to it.
        byte[] before = standInPage(0, null);
        tuneFile(tunes(), "Other.msq", SIGNATURE, hex(pattern(3)));
        tuneFile(tunes(), "Foreign.msq", "MS3 Format 0435.14P", hex(pattern(3)));
        // The file dialog gone with no result intent, as Android may hand it back, loads nothing.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_load_tune));
        // A cancelled result with a null intent has to be handled without loading anything or
        // failing.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        loadThroughTheMenu("Other.msq");
        // Unlicensed, a file with the right signature is refused by the licence rule.
        assertEquals("Loading tune from msq files is available with purchase.", latestDialogText());
        loadThroughTheMenu("Foreign.msq");
        // A foreign signature is refused with its own message, which names the file's signature.
        assertTrue(latestDialogText().startsWith("The signature of the tune file (MS3 Format 0435.14P) does not match"));
        assertArrayEquals(before, standInPage(0, null));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save_tune));
        ShadowLooper.idleMainLooper();
        assertEquals("Please upgrade to enable saving msq tune files.", latestDialogText());
        // No save was written: the tune directory holds only the two files this test made.
        assertEquals(2, tunes().list().length);
    }

    @Test
    public void licensedASavedTuneHoldsTheControllersPagesAndLoadsBackWithABurn() throws Exception {
        storeLicensed(true);
        goOnline(true);
        // Pages are set straight on the controller over the test's own socket; each call returns
        // the page as read back.
        byte[] saved0 = standInPage(0, pattern(3));
        byte[] saved1 = standInPage(1, pattern(5));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save_tune));
        ShadowLooper.idleMainLooper();
        // The saved file's name is taken from the toast.
        String name = ShadowToast.getTextOfLatestToast().replace("Saved Tune to: ", "");
        Properties tune = new Properties();
        // The tune file parses as Java properties, so its fields can be read by key.
        try (FileInputStream in = new FileInputStream(new File(tunes(), name))) {
            tune.load(in);
        }
        assertEquals(SIGNATURE, tune.getProperty("signature"));
        assertEquals(AppSettings.APP_NAME, tune.getProperty("app"));
        assertEquals(hex(saved0), tune.getProperty("page.0"));
        assertEquals(hex(saved1), tune.getProperty("page.1"));

        // Page 0 is overwritten with another pattern, so the load has to restore it.
        standInPage(0, pattern(7));
        loadThroughTheMenu(name);
        assertArrayEquals(saved0, standInPage(0, null));
        assertArrayEquals(saved1, standInPage(1, null));
        // The first 128 bytes of the flash file show that page 0 was burned, not only written.
        byte[] burned = Files.readAllBytes(flash.toPath());
        assertArrayEquals(saved0, Arrays.copyOf(burned, 128));
        assertEquals("Loaded tune: " + name, ShadowToast.getTextOfLatestToast());
        // The burn's progress dialog is picked out of every dialog shown so far.
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateProgressDialog).findFirst().get();
        waitFor("the burn's progress closes", () -> !progress.isShowing());
        // Once the dialog is closed, the bar shows 100 for a completed burn.
        assertEquals(100, ((android.widget.ProgressBar) progress.findViewById(R.id.progress_bar)).getProgress());

        // A page of the wrong size, or a password protected file, is refused before anything is written.
        tuneFile(tunes(), "Short.msq", SIGNATURE, hex(pattern(11)).substring(2));
        loadThroughTheMenu("Short.msq");
        assertTrue(ShadowToast.showedToast("Error opening Saved tune. Short.msq: page 0 holds 127 bytes, the definition 128"));
        // The line break puts protected=true into the file as a property of its own.
        tuneFile(tunes(), "Locked.msq", SIGNATURE, hex(pattern(11)) + "\nprotected=true");
        loadThroughTheMenu("Locked.msq");
        assertTrue(ShadowToast.showedToast("Password Protected Tune File."));
        // Page 0 still holds the saved pattern, so neither refused file wrote anything.
        assertArrayEquals(saved0, standInPage(0, null));
    }

    @Test
    public void goingOnlineLoadsTheProjectsCurrentTune() throws Exception {
        // The tune goes into the MS2Extra project's Tunes directory under the projects directory,
        // before the activity starts.
        File tunes = new File(StorageUtils.getProjectsDirectory(RuntimeEnvironment.getApplication()), "MS2Extra/Tunes");
        tunes.mkdirs();
        // CURRENT_TUNE is the name this test expects the project to load on going online.
        tuneFile(tunes, ProjectManager.CURRENT_TUNE, SIGNATURE, hex(pattern(3)));
        // Even unlicensed, the current tune is loaded on going online.
        goOnline(false);

        byte[] loaded = pattern(3);
        loaded[4] = 1; // then going online switches scatterRuntimeEnabled on
        assertArrayEquals(loaded, standInPage(0, null));
        // The flash holds the file's page exactly; the byte changed after loading was written to
        // the page but not burned.
        assertArrayEquals(pattern(3), Arrays.copyOf(Files.readAllBytes(flash.toPath()), 128));
    }

    @Test
    public void theProjectMenuShowsTheOpenProject() throws Exception {
        goOnline(false);
        // Preparing the menu sets item visibility and enabled state before they are read.
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_project).isVisible());
        assertTrue(menu.findItem(R.id.menu_load_tune).isEnabled());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_project));
        // 300 ms of main-looper time lets the project dialog be built and shown.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfigDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Project: MS2Extra", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // The message starts with the signature, then the path of the definition found for it.
        assertTrue(latestDialogText(), latestDialogText().startsWith("Signature: " + SIGNATURE + "\nEngine definition: "
                + ConfigFiles.findDefinition(SIGNATURE)));
    }

    @Test
    public void withNoDefinitionForTheSignatureGoingOnlineAsksForOne() throws Exception {
        // Renaming the definition into the temp directory with a .away suffix leaves no definition
        // file for the signature.
        File definition = ConfigFiles.findDefinition(SIGNATURE);
        assertTrue(definition.renameTo(new File(flash.getParentFile(), definition.getName() + ".away")));
        controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
        // There is no wait for being online here; the test waits for the configuration prompt
        // itself.
        waitFor("the configuration prompt", () -> ShadowDialog.getLatestDialog() instanceof ConfigDialog);
        assertEquals("Configuration Required", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
