/*
 * Exercises FileManagerActivity under Robolectric against real files that log() writes into the
 * projects directory. It reads the screen back through the shadowed ListView and the summary
 * TextViews. Tests reach the screen either from the main activity's menu, which starts it for a
 * result, or by building it directly through open(). File actions go through the "File Actions"
 * dialog, which choose() checks and clicks. Uploads go to a ServicesStandInProcess whose URL
 * replaces the server property, and waitFor() polls while work finishes off the main thread.
 * stop() resets the session, current project and server property, which are shared across tests.
 */
package com.solveVan.shadowdash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solveVan.R;
import com.solveVan.android.cloud.CloudFileManager;
import com.solveVan.android.cloud.FileActionListener;
import com.solveVan.android.storage.StorageUtils;
import com.solveVan.network.ServiceUrls;
import com.solveVan.project.ProjectManager;
import com.solveVan.shadowdashms.ShadowDashMSActivity;
import com.solveVan.testing.ServicesStandInProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    /**
     * Set only by the menu test; stop() destroys it only when present.
     */
    private ActivityController<ShadowDashMSActivity> main;
    private ActivityController<FileManagerActivity> controller;
    /**
     * Started only by the upload test and closed in stop().
     */
    private ServicesStandInProcess services;

    @Before
    public void keepServicesLocal() {
        // Every test starts with the server property on a local address; only the upload test
        // replaces it with the services' URL.
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
    }

    @After
    public void stop() {
        // Each controller goes through pause, stop and destroy in lifecycle order, and each is
        // null-checked because only some tests build it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Logs out and clears the current project because both are process-wide and would
        // otherwise carry into the next test.
        SessionManager.getInstance().logout();
        ProjectManager.setCurrent(null);
        if (services != null) {
            services.close();
        }
        // Puts the local address back after the upload test pointed the property at the services
        // closed just above.
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
    }

    /**
     * Creates the project's log folder if needed and writes a file of size zero bytes into it. For
     * example, size 2048 gives a row the screen shows as 2.00 KB.
     */
    private static File log(String project, String name, int size) throws Exception {
        File dir = new File(new File(StorageUtils.getProjectsDirectory(null), project), ProjectManager.logFolderName);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private FileManagerActivity open() {
        controller = Robolectric.buildActivity(FileManagerActivity.class).setup();
        return controller.get();
    }

    private static View row(FileManagerActivity activity, int index) {
        // populateItems has the shadow list create its child rows, so getChildAt returns a view
        // for the index.
        shadowOf(activity.getListView()).populateItems();
        return activity.getListView().getChildAt(index);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Collects the file-name text of every populated row, in display order.
     */
    private static String[] names(FileManagerActivity activity) {
        ListView list = activity.getListView();
        shadowOf(list).populateItems();
        String[] names = new String[list.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = text(list.getChildAt(i), R.id.file_name);
        }
        return names;
    }

    /** Shows the "File Actions" dialog, checks its labels, and picks one. */
    private static void choose(String[] labels, String label) {
        // Idles first so the dialog posted by the click is showing. It then checks the title and
        // the exact labels in order, and clicks by index. label must be one of labels, or indexOf
        // gives -1.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("File Actions", shadowOf(dialog).getTitle());
        CharSequence[] items = shadowOf(dialog).getItems();
        assertArrayEquals(labels, Arrays.stream(items).map(CharSequence::toString).toArray());
        shadowOf(dialog).clickOnItem(Arrays.asList(labels).indexOf(label));
        // Idles again so the chosen action's work posted to the main thread has run before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls for up to 20 seconds. Each round runs 50 ms of main-looper time and sleeps 50 ms of
     * real time, so callbacks that worker threads post back get executed.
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

    @Test
    public void theMenuOpensTheCurrentProjectsLogsWithSizesAndASummary() throws Exception {
        log("car1", "2024-01-01.msl", 100);
        log("car2", "2024-01-02.msl", 2048);
        log("car2", "2024-01-03.msl", 10);
        // Registers 1000 blocks with 256 free and 256 available. At the shadow's 4096-byte block
        // size, 256 × 4096 = 1,048,576 bytes, shown as 1.000 MB free.
        ShadowStatFs.registerStats(StorageUtils.getLogDirectory(null), 1000, 256, 256);
        main = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
        ShadowDashMSActivity mainScreen = main.get();
        // Makes car2 current after the main screen is set up, so the file manager opens on car2's
        // folder.
        ProjectManager.setCurrent(new ProjectManager("car2", new File(StorageUtils.getProjectsDirectory(null), "car2")));
        mainScreen.onCreateOptionsMenu(new RoboMenu(mainScreen));
        mainScreen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_file_manager));
        // The menu item starts the file manager for a result with request code 4.
        ShadowActivity.IntentForResult started = shadowOf(mainScreen).getNextStartedActivityForResult();
        assertEquals(FileManagerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(4, started.requestCode);

        // Builds the screen from the intent the main screen started, as the system would.
        controller = Robolectric.buildActivity(FileManagerActivity.class, started.intent).setup();
        FileManagerActivity files = controller.get();
        Spinner folders = files.folderSpinner;
        // Two project folders exist, so the spinner shows both and selects the current one.
        assertEquals(2, folders.getCount());
        assertEquals("car2", folders.getSelectedItem());
        assertEquals(View.VISIBLE, files.folderSpinnerLayout.getVisibility());
        assertArrayEquals(new String[] {"2024-01-02.msl", "2024-01-03.msl"}, names(files));
        // 2048 bytes is 2.00 KB, while 10 bytes stays in bytes. The total of 2058 bytes is 2058 /
        // 1024 ≈ 2.01 KB.
        assertEquals("2.00 KB", text(row(files, 0), R.id.file_size));
        assertEquals("10 bytes", text(row(files, 1), R.id.file_size));
        assertEquals("2", text(files.getWindow().getDecorView(), R.id.fileCount));
        assertEquals("2.01 KB", text(files.getWindow().getDecorView(), R.id.totalSize));
        assertEquals("1.000 MB", text(files.getWindow().getDecorView(), R.id.freeSpace));

        // Selecting index 0, the other project, reloads the list once the looper runs the
        // selection callback.
        folders.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[] {"2024-01-01.msl"}, names(files));
        assertEquals("1", text(files.getWindow().getDecorView(), R.id.fileCount));

        // Back on the main screen, the app's services work with it again.
        shadowOf(mainScreen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // Delivering the cancelled result gives ConnectionManager2's context back to the main
        // screen.
        assertTrue(ConnectionManager2.getInstance().context == mainScreen);
    }

    @Test
    public void sortTurnsTheListRoundAndACheckedFileStaysSelected() throws Exception {
        File a = log("car", "2024-01-01.msl", 1);
        log("car", "2024-01-02.msl", 1);
        log("car", "2024-01-03.msl", 1);
        FileManagerActivity files = open();
        // With a single project folder, the folder spinner layout is gone.
        assertEquals(View.GONE, files.folderSpinnerLayout.getVisibility());
        ((CheckBox) row(files, 0).findViewById(R.id.file_checkbox)).performClick();

        // The action button flips the sort; the first press turns the name order round.
        files.actionButton.performClick();
        assertArrayEquals(new String[] {"2024-01-03.msl", "2024-01-02.msl", "2024-01-01.msl"}, names(files));
        // The rows are bound again to other files; only the row now showing the checked file is checked.
        assertEquals(Arrays.asList(a), files.selectedFiles);
        assertFalse(((CheckBox) row(files, 0).findViewById(R.id.file_checkbox)).isChecked());
        assertTrue(((CheckBox) row(files, 2).findViewById(R.id.file_checkbox)).isChecked());

        // A second press restores ascending order, and the checked box follows its file back to
        // row 0.
        files.actionButton.performClick();
        assertArrayEquals(new String[] {"2024-01-01.msl", "2024-01-02.msl", "2024-01-03.msl"}, names(files));
        assertTrue(((CheckBox) row(files, 0).findViewById(R.id.file_checkbox)).isChecked());
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndReportsAFailure() throws Exception {
        File a = log("car", "2024-01-01.msl", 1);
        File b = log("car", "2024-01-02.msl", 1);
        log("car", "2024-01-03.msl", 5);
        FileManagerActivity files = open();
        ((CheckBox) row(files, 1).findViewById(R.id.file_checkbox)).performClick();
        // Removing b from disk before the action makes its delete fail while it is still selected.
        b.delete();

        // A long press selects the row's file too and offers the actions (Dropbox is not linked).
        row(files, 0).performLongClick();
        choose(new String[] {"Upload", "Email File", "Delete"}, "Delete");

        // Row 0's file is deleted. b's delete fails with a toast naming it and b stays selected.
        // The list and summary are reloaded from disk, so only the five-byte file remains.
        assertFalse(a.exists());
        assertEquals("2024-01-02.msl Delete Failed!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(b), files.selectedFiles);
        assertArrayEquals(new String[] {"2024-01-03.msl"}, names(files));
        assertEquals("1", text(files.getWindow().getDecorView(), R.id.fileCount));
        assertEquals("5 bytes", text(files.getWindow().getDecorView(), R.id.totalSize));
    }

    @Test
    public void eMailAttachesEverySelectedFile() throws Exception {
        File a = log("car", "2024-01-01.msl", 1);
        File b = log("car", "2024-01-02.msl", 1);
        FileManagerActivity files = open();
        ((CheckBox) row(files, 0).findViewById(R.id.file_checkbox)).performClick();
        ((CheckBox) row(files, 1).findViewById(R.id.file_checkbox)).performClick();

        // The upload button opens the same action dialog for the checked files.
        files.uploadButton.performClick();
        choose(new String[] {"Upload", "Email File", "Delete"}, "Email File");

        // Email goes out as a chooser that wraps an ACTION_SEND_MULTIPLE intent. Its subject
        // counts the files, and its stream extra holds one file URI per selected file, in the
        // order they were checked.
        Intent chooser = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("2 Shadow Dash Log Files Attached", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b)), attached);
    }

    @Test
    public void anUploadWithASessionReachesTheServerAndTheRowTurnsUploaded() throws Exception {
        // The services process gets one user account, and the server property is pointed at its
        // URL so uploads land there.
        services = new ServicesStandInProcess("--user", "driver:secret");
        System.setProperty(ServiceUrls.SERVER_PROPERTY, services.url());
        File log = log("car", "2024-01-01.msl", 3000);
        FileManagerActivity files = open();
        // Logs in after the screen is open; the idle lets the screen react to the session change.
        assertTrue(SessionManager.getInstance().login("driver", "secret"));
        ShadowLooper.idleMainLooper();
        // While signed in the upload controls are hidden, as the code has it.
        assertEquals(View.INVISIBLE, files.uploadButton.getVisibility());
        assertEquals(View.INVISIBLE, files.buttonLayout.getVisibility());

        // Tapping the icon while signed in queues the upload straight away and reports it with a
        // toast.
        row(files, 0).findViewById(R.id.file_icon).performClick();
        assertEquals("Upload -2024-01-01.msl Queued", ShadowToast.getTextOfLatestToast());
        // The stored file's bytes are compared only after the row icon has switched to the remote
        // drawable.
        File stored = services.uploaded("driver", log.getName());
        waitFor("the row shows the file uploaded", () -> shadowOf(row(files, 0).findViewById(R.id.file_icon).getBackground())
                .getCreatedFromResId() == R.drawable.file_icon_remote);
        assertArrayEquals(Files.readAllBytes(log.toPath()), Files.readAllBytes(stored.toPath()));
        // The uploaded file's name is also recorded in AppSettings.
        assertTrue(AppSettings.getInstance().getUploadedFiles().contains(log.getName()));

        // Once a file is uploaded, the dialog's first label becomes "Upload Again".
        row(files, 0).performLongClick();
        choose(new String[] {"Upload Again", "Email File", "Delete"}, "Upload Again");
        // Waits for the cloud manager to go idle so no upload is still running when stop() closes
        // the services.
        waitFor("the upload ends", () -> CloudFileManager.getInstance().isIdle());

        // Logging out makes the upload button visible again.
        SessionManager.getInstance().logout();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, files.uploadButton.getVisibility());
    }

    @Test
    public void withoutASessionTheIconAsksToSignInAndQueuesNothing() throws Exception {
        log("car", "2024-01-01.msl", 1);
        FileManagerActivity files = open();
        // Records every file the cloud manager reports changed, so the test can show nothing was
        // queued. The listener is removed in finally because the manager is a singleton.
        ArrayList<File> queued = new ArrayList<File>();
        FileActionListener listener = new FileActionListener() {
            @Override
            public void onFileChanged(File file) {
                queued.add(file);
            }
        };
        CloudFileManager.getInstance().addListener(listener);
        try {
            // With no session, the icon shows a sign-in toast and a CloudUploadDialog, which the
            // test dismisses.
            row(files, 0).findViewById(R.id.file_icon).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("Sign in required to upload.", ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowDialog.getLatestDialog() instanceof CloudUploadDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();

            // With no active network, the latest toast reports that instead.
            ConnectivityManager network = (ConnectivityManager) files.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(network).setActiveNetworkInfo(null);
            row(files, 0).findViewById(R.id.file_icon).performClick();
            assertEquals("Network unavailable.", ShadowToast.getTextOfLatestToast());
            // Neither tap queued a file.
            assertEquals(new ArrayList<File>(), queued);
        } finally {
            CloudFileManager.getInstance().removeListener(listener);
        }
    }
}
