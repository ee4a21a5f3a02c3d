package com.solveVan.shadowdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;

import com.solveVan.R;
import com.solveVan.network.ServiceUrls;
import com.solveVan.shadowdashms.ShadowDashMSActivity;
import com.solveVan.testing.ServicesStandInProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 12: the cloud account (log in and out, create a user, user-id check, auto login). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private ServicesStandInProcess services;
    private ActivityController<ShadowDashMSActivity> controller;
    /**
     * Built once in start; selectConnect takes the connect item from here, while connectTitle
     * reads the activity's own item, whose title is the one that changes.
     */
    private Menu menu;

    @Before
    public void freshSession() throws Exception {
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        // Clearing the static instance makes the next getInstance build a new manager, so its auto
        // login runs against the address set for this test.
        resetSessionManager();
    }

    @After
    public void signOutAndStop() throws Exception {
        if (controller != null) {
            // Runs only when an activity was built, and before it is destroyed, so no session
            // carries into the next test.
            SessionManager.getInstance().logout();
            controller.pause().stop().destroy();
        }
        resetSessionManager();
        if (services != null) {
            services.close();
        }
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
    }

    /** The singleton starts its auto login when built; each test builds its own. */
    private static void resetSessionManager() throws Exception {
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target sets the static field.
        instance.set(null, null);
    }

    private ShadowDashMSActivity start(String... standInArgs) throws Exception {
        services = new ServicesStandInProcess(standInArgs);
        System.setProperty(ServiceUrls.SERVER_PROPERTY, services.url());
        controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
        // Runs what setup posted before the menu is built.
        ShadowLooper.idleMainLooper();
        menu = new RoboMenu(controller.get());
        controller.get().onCreateOptionsMenu(menu);
        return controller.get();
    }

    /** The title of the activity's own menu_connect item (the window rebuilds the menu). */
    private String connectTitle() throws Exception {
        // Reads the field declared on ShadowDashActivity from the running activity.
        Field item = ShadowDashActivity.class.getDeclaredField("connectItem");
        item.setAccessible(true);
        return ((android.view.MenuItem) item.get(controller.get())).getTitle().toString();
    }

    private void selectConnect() {
        controller.get().onOptionsItemSelected(menu.findItem(R.id.menu_connect));
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Same polling as the other tests, with a 20-second limit.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** Waits for the worker threads of a kind the dialogs start, then runs what they posted. */
    private static void finishThreads(Class<? extends Thread> kind) throws InterruptedException {
        // The live threads at this moment are checked; each of the given kind is joined for up to
        // 20 seconds, and the final looper drain runs the results they posted.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (kind.isInstance(t)) {
                t.join(20000);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static CreateUserDialog openCreateUser() {
        // the code's own place that opens the dialog
        ConnectionManager2.getInstance().showCreateUserDialog();
        ShadowLooper.idleMainLooper();
        // The cast assumes the create-user dialog is the newest one shown.
        return (CreateUserDialog) ShadowDialog.getLatestDialog();
    }

    private static void fill(CreateUserDialog form, String... values) {
        // Field order matches the values: user id, first name, last name, phone, email, confirm
        // email. Extra values, such as the expected message in the validation rows, are ignored.
        int[] ids = { R.id.user_id, R.id.first_name, R.id.last_name, R.id.phone, R.id.email, R.id.confirm_email };
        for (int i = 0; i < ids.length; i++) {
            ((android.widget.EditText) form.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static String status(CreateUserDialog form) {
        return form.statusText.getText().toString();
    }

    private String mailedPassword(String userId) throws Exception {
        String mail = new String(Files.readAllBytes(new File(services.folder, "data/mail/" + userId + ".txt").toPath()), "UTF-8");
        Matcher m = Pattern.compile("your password is (\\S+)").matcher(mail);
        assertTrue(mail, m.find());
        return m.group(1);
    }

    private CloudUploadDialog signIn(String user, String password, boolean remember) {
        // Expects the login dialog that the preceding selectConnect opened to be the newest.
        CloudUploadDialog login = (CloudUploadDialog) ShadowDialog.getLatestDialog();
        login.nameField.setText(user);
        login.passwordField.setText(password);
        // With remember on, a good sign-in saves the name, as the create-and-sign-in test checks.
        login.rememberCheckBox.setChecked(remember);
        login.findViewById(R.id.start_button).performClick();
        return login;
    }

    @Test
    public void aUserCreatedThroughTheDialogSignsInAndTheMenuTurnsToLogOut() throws Exception {
        start();
        CreateUserDialog form = openCreateUser();
        fill(form, "newpilot", "Ann", "Lee", "5550100", "ann@example.org", "ann@example.org");
        // A successful create closes the form and shows a welcome alert asking the user to check
        // their email.
        form.findViewById(R.id.ok_button).performClick();
        waitFor("the welcome message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("check your email"));
        assertFalse(form.isShowing());

        assertEquals("Log In", connectTitle());
        selectConnect();
        CloudUploadDialog login = signIn("newpilot", mailedPassword("newpilot"), true);
        // The connect item's title tracks the session: "Log In" when signed out, "Log Out" once
        // signed in.
        waitFor("the menu offers log out", () -> connectTitle().equals("Log Out"));
        assertFalse(login.isShowing());
        assertEquals("newpilot", AppSettings.getInstance().getSavedUsername());

        // Selecting connect while signed in logs out and clears the saved name.
        selectConnect();
        assertEquals("Log In", connectTitle());
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertEquals("", AppSettings.getInstance().getSavedUsername());
    }

    @Test
    public void signInFailuresReachTheDialogAndNothingIsKept() throws Exception {
        start("--user", "pilot:right-one");
        // Uses the connectivity service from ConnectionManager2's context, the one the sign-in
        // path checks.
        ConnectivityManager cm = (ConnectivityManager) ConnectionManager2.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        selectConnect();
        // Without a network, only a toast shows and no login dialog opens.
        assertEquals("Network unavailable.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof CloudUploadDialog);
        shadowOf(cm).setActiveNetworkInfo(network);

        AppSettings.getInstance().setSavedUsername("pilot");
        selectConnect();
        // A saved name prefills the login dialog.
        assertEquals("pilot", ((CloudUploadDialog) ShadowDialog.getLatestDialog()).nameField.getText().toString());
        CloudUploadDialog login = signIn("pilot", "wrong-one", true);
        waitFor("the refusal", () -> login.statusView.getText().toString().equals("Invalid User or Password"));
        assertTrue(ShadowToast.showedToast("Login failed"));
        // A refused sign-in clears the saved name even with remember on, and the menu stays at
        // "Log In".
        assertEquals("", AppSettings.getInstance().getSavedUsername());
        assertEquals("Log In", connectTitle());

        // The address is changed while the dialog is open, so the next click fails to connect. The
        // dialog stays open showing an "Unable to authenticate:" status instead of the refusal
        // text.
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        login.findViewById(R.id.start_button).performClick();
        waitFor("the connection error", () -> login.statusView.getText().toString().startsWith("Unable to authenticate:"));
        assertTrue(login.isShowing());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void aUserIdInUseIsReportedWhenTheFieldLosesFocus() throws Exception {
        start("--user", "taken1:secret");
        CreateUserDialog form = openCreateUser();
        form.userIdField.setText("taken1");
        form.userIdField.requestFocus();
        // Moving focus from the user id to another field starts the availability check on a
        // UserIdAvailabilityThread.
        form.firstNameField.requestFocus();
        finishThreads(UserIdAvailabilityThread.class);
        assertEquals("User ID taken1 is Not Available", status(form));

        // ids of 3 characters or fewer are not checked; a free id clears the notice
        form.userIdField.setText("abc");
        form.userIdField.requestFocus();
        form.firstNameField.requestFocus();
        finishThreads(UserIdAvailabilityThread.class);
        // The old notice is unchanged, which shows no check ran for "abc".
        assertEquals("User ID taken1 is Not Available", status(form));
        form.userIdField.setText("free01");
        form.userIdField.requestFocus();
        form.firstNameField.requestFocus();
        finishThreads(UserIdAvailabilityThread.class);
        assertEquals("", status(form));
    }

    @Test
    public void anUnreachableServerIsReportedAsSuchNotAsATakenId() throws Exception {
        start();
        CreateUserDialog form = openCreateUser();
        // The address changes after the form opened, so the create request finds no service and
        // the status names a communication error rather than a taken id.
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        fill(form, "newpilot", "Ann", "Lee", "", "ann@example.org", "ann@example.org");
        form.findViewById(R.id.ok_button).performClick();
        finishThreads(CreateUserThread.class);
        assertEquals("Error communicating with Server, Try later.", status(form));
    }

    @Test
    public void eachFieldCheckRefusesTheFormBeforeTheCreateRequest() throws Exception {
        start();
        CreateUserDialog form = openCreateUser();
        // Each row holds six field values and then the expected status. For example, "abc" has 3
        // characters and gets the at-least-4 message, and a first name of " " counts as empty.
        String[][] cases = {
                { "ann lee", "Ann", "Lee", "", "a@b.org", "a@b.org", "Please use only standard ASCII characters in User ID" },
                { "abc", "Ann", "Lee", "", "a@b.org", "a@b.org", "User ID must be at least 4 characters long" },
                { "pilot2", " ", "Lee", "", "a@b.org", "a@b.org", "Please Enter a First Name" },
                { "pilot2", "Ann", "", "", "a@b.org", "a@b.org", "Please Enter a Last Name" },
                { "pilot2", "Ann", "Lee", "", "", "", "Please Enter a Valid Email Address" },
                { "pilot2", "Ann", "Lee", "", "a@b.org", "a@b.net", "Email Addresses Do Not Match" } };
        for (String[] c : cases) {
            fill(form, c);
            form.findViewById(R.id.ok_button).performClick();
            // Joined in case a create thread started; the progress bar staying invisible shows no
            // request was sent.
            finishThreads(CreateUserThread.class);
            assertEquals(c[6], status(form));
            assertEquals(View.INVISIBLE, form.progressBar.getVisibility());
        }
        assertTrue(form.isShowing());
        // No mail file for either id means no account was created.
        assertFalse(new File(services.folder, "data/mail/pilot2.txt").exists());
        assertFalse(new File(services.folder, "data/mail/abc.txt").exists());
    }

    @Test
    public void autoLoginSignsInWithTheSavedName() throws Exception {
        // Credentials are saved before start builds the session manager, whose auto login reads
        // them.
        AppSettings.init(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        AppSettings.getInstance().setSavedUsername("pilot");
        AppSettings.getInstance().setSavedPassword("right-one");
        start("--user", "pilot:right-one");
        waitFor("the auto login", () -> ShadowToast.showedToast("Logged In to tuning-portal.example"));
        assertTrue(SessionManager.getInstance().isLoggedIn());
        // Drains the looper so the menu title change posted after login is applied.
        ShadowLooper.idleMainLooper();
        assertEquals("Log Out", connectTitle());
    }
}
