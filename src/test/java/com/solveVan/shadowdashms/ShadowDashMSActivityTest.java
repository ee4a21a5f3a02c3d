/*
 * Robolectric tests that start ShadowDashMSActivity with the service address pointed at a closed
 * local port, then check the toast, licence flags, pager, menu and back-press behaviour left by
 * the failed activation check. Each test must call startAndCheckLicense first, because that call
 * stores the controller that restore tears down afterwards. The setup swaps in a security manager
 * that blocks exits. Restore puts the previous manager back and sets the shared LicenseManager
 * singleton to demo mode again.
 */
package com.solveVan.shadowdashms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.ViewGroup;

import com.solveVan.R;
import com.solveVan.android.LicenseManager;
import com.solveVan.license.LicenseActivity;
import com.solveVan.network.ServiceUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShadowDashMSActivityTest {

    private SecurityManager previous;
    private ActivityController<ShadowDashMSActivity> controller;

    @Before
    public void keepServicesLocalAndTheJvmAlive() {
        // Services point at a closed local port, so the activation check is refused.
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        // exitApp ends the process after a delay; the test JVM must survive it.
        previous = System.getSecurityManager();
        // The empty checkPermission allows everything except exit, so this manager does not refuse
        // being replaced again in restore.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // A System.exit from any thread becomes this exception on that thread instead of
                // stopping the test JVM.
                throw new SecurityException("exit blocked in tests");
            }
        });
    }

    @After
    public void restore() {
        // The activity is taken through its remaining lifecycle while exits are still blocked,
        // before the old security manager returns.
        controller.pause().stop().destroy();
        System.setSecurityManager(previous);
        // LicenseManager is a shared instance, so this undoes the setDemoMode(false) calls a test
        // makes before the next test starts.
        LicenseManager.getInstance().setDemoMode(true);
    }

    private ShadowDashMSActivity startAndCheckLicense() throws InterruptedException {
        controller = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
        // Polls for up to 5000 ms. Each pass runs main-looper tasks due within the next 50 ms,
        // then sleeps 50 ms so work on other threads can post to the looper. On timeout it returns
        // without the toast, and the tests' own asserts catch that.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !ShadowToast.showedToast("Demo Mode Active!")) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return controller.get();
    }

    @Test
    public void launcherReachesTheMainScreenInRestrictedMode() throws Exception {
        ShadowDashMSActivity activity = startAndCheckLicense();

        assertTrue(ShadowToast.showedToast("Demo Mode Active!"));
        assertTrue(LicenseManager.getInstance().isEnabled("limitedConnectTime"));
        assertFalse(LicenseManager.getInstance().isEnabled("saveTuneFiles"));
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
        // These counts pin the layout and menu, so adding or removing a page or menu item fails
        // these asserts.
        assertEquals(4, pager.getChildCount());
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(13, menu.size());
        assertTrue(menu.findItem(R.id.menu_registration).isVisible());
    }

    @Test
    public void eachRestrictedModeBranchActsAsWritten() throws Exception {
        ShadowDashMSActivity activity = startAndCheckLicense();
        // Demo mode is switched off before each branch. A flag such as limitedLoggingTime that is
        // enabled afterwards therefore shows that the branch itself turned it on.
        LicenseManager.getInstance().setDemoMode(false);

        activity.enterRestrictedMode(LicenseActivity.MODE_DEVICE_LIMIT_EXCEEDED);
        ShadowLooper.idleMainLooper();
        assertTrue(LicenseManager.getInstance().isEnabled("limitedLoggingTime"));
        // The device-limit branch gives the same toast as the startup path.
        assertEquals("Demo Mode Active!", ShadowToast.getTextOfLatestToast());

        LicenseManager.getInstance().setDemoMode(false);
        activity.enterRestrictedMode(LicenseActivity.MODE_LITE);
        ShadowLooper.idleMainLooper();
        assertTrue(LicenseManager.getInstance().isEnabled("limitedLoggingTime"));
        assertTrue(LicenseManager.getInstance().isEnabled("showEnterRegistration"));

        LicenseManager.getInstance().setDemoMode(false);
        // An arbitrary number stands for a result other than the two constants above.
        activity.enterRestrictedMode(99);
        ShadowLooper.idleMainLooper();
        // Any other result shows the not-licensed dialog and leaves the demo flag as it was.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(LicenseManager.getInstance().isEnabled("limitedLoggingTime"));
    }

    @Test
    public void onlyASecondBackPressWithinTenSecondsExits() throws Exception {
        ShadowDashMSActivity activity = startAndCheckLicense();

        // The first press only warns and keeps the activity alive. The second press follows
        // without idling the looper, well inside the ten seconds, and finishes it.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("Press Back Again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
