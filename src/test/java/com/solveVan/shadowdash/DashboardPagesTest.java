package com.solveVan.shadowdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.solveVan.R;
import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.dashboard.GaugeCluster;
import com.solveVan.android.dashboard.PageFrames;
import com.solveVan.android.dashboard.PageHolder;
import com.solveVan.android.dashboard.builder.DashboardBuilder;
import com.solveVan.android.pageflipper.HorizontalPager;
import com.solveVan.android.ui.menu.MenuDialog;
import com.solveVan.android.ui.menu.MenuNode;
import com.solveVan.android.views.DashboardFiles;
import com.solveVan.comm.ControllerRegistry;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The main screen's pages: save and restore, the gauge menu, the gauge limits editor, HUD mode and
 * the links of the options menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardPagesTest {

    private final List<EcuStandInProcess> ecus = new ArrayList<EcuStandInProcess>();
    private final List<ActivityController<ShadowDashMSActivity>> started = new ArrayList<ActivityController<ShadowDashMSActivity>>();

    @Before
    public void keepServicesLocal() {
        // Points the service URL property at a loopback address so no network service is reached
        // during a test.
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
    }

    @After
    public void stop() {
        for (EcuStandInProcess ecu : ecus) {
            ecu.close();
        }
        // Stops reading and closes the project on the shared connection manager, so the next test
        // starts with no controller bound.
        ConnectionManager2.getInstance().stopReads();
        ConnectionManager2.getInstance().closeProject();
        // Mirroring is kept on the static home cluster, so it is turned off here or a HUD test
        // would leave the next test's renders mirrored.
        if (ShadowDashActivity.homeCluster != null) {
            ShadowDashActivity.homeCluster.setMirrored(false);
        }
        for (ActivityController<ShadowDashMSActivity> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * The home page's layout is filled in after setup returns, so the wait ends only once it has
     * components.
     */
    private ShadowDashMSActivity start() throws Exception {
        ActivityController<ShadowDashMSActivity> c = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
        started.add(c);
        waitFor("the home page is loaded", () -> !ShadowDashActivity.homeCluster.getLayout().isEmpty());
        return c.get();
    }

    /**
     * Starts a new ECU stand-in and the main screen, which connects to it over TCP/IP and loads or
     * builds its pages.
     */
    private ShadowDashMSActivity goOnline() throws Exception {
        // The first cluster's skin before this start. A page still holding that skin is not
        // counted as loaded, so a second goOnline in one test waits for freshly loaded pages.
        PageHolder old = ShadowDashActivity.clusters.isEmpty() ? null : ((GaugeCluster) ShadowDashActivity.clusters.get(0)).getSkin();
        EcuStandInProcess ecu = new EcuStandInProcess();
        ecus.add(ecu);
        // Puts the bundled engine definitions into the config directory, as the app's first start
        // does, so the controller's definition can be found once it connects.
        com.solveVan.android.storage.AssetExtractor.extract(RuntimeEnvironment.getApplication(), "config",
                com.solveVan.shadowdash.config.ConfigFiles.getConfigDir());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("useTcpIp", true)
                .putString("ipAddress", "127.0.0.1").putString("tcpPort", Integer.toString(ecu.port))
                .putBoolean("autoConnect", true).commit();
        ActivityController<ShadowDashMSActivity> c = Robolectric.buildActivity(ShadowDashMSActivity.class).setup();
        started.add(c);
        waitFor("the controller is online", () -> ControllerRegistry.getInstance().getActive() != null
                && ControllerRegistry.getInstance().getActive().isOnline());
        // Online, the pages are loaded or built after connecting, so this waits on page 1 having a
        // new skin, not just on the connection.
        waitFor("the pages are loaded", () -> page(c.get(), 1).getSkin() != null && page(c.get(), 1).getSkin() != old);
        return c.get();
    }

    private static GaugeCluster page(ShadowDashMSActivity activity, int index) {
        return (GaugeCluster) ((HorizontalPager) activity.findViewById(R.id.pager)).getChildAt(index);
    }

    /**
     * Only an ACTION_DOWN is sent at the component's centre, with no ACTION_UP; idling two seconds
     * lets the long-press timeout fire and open the gauge menu.
     */
    private static void longPress(GaugeCluster cluster, DashboardComponent component) {
        long t = SystemClock.uptimeMillis();
        cluster.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, component.getX() + component.getWidth() / 2f,
                component.getY() + component.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Taps the row of the menu's current page whose text starts so. */
    private static void choose(String text) {
        // The menu dialog holds its pages in a HorizontalPager; only the list on its current page
        // is searched.
        HorizontalPager pager = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), HorizontalPager.class);
        ListView list = find(pager.getChildAt(pager.getCurrentPage()), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuNode) list.getItemAtPosition(i)).getSubtitle().startsWith(text)) {
                // Selecting the row first scrolls it into view, so it has a child view for the
                // click.
                list.setSelection(i);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                // getChildAt counts only the visible rows, so the adapter position is shifted by
                // the first visible position; at position 12 with row 8 first on screen, child 4
                // is clicked.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, 0);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return;
            }
        }
        fail("no menu row " + text);
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null when the tree holds no view of that type.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static EditText field(Dialog dialog, int id) {
        return (EditText) dialog.findViewById(id);
    }

    @Test
    public void choosingAnotherGaugeFromTheMenuPutsItInTheSlot() throws Exception {
        ShadowDashMSActivity activity = goOnline();
        GaugeCluster page = page(activity, 1);
        // Slot 0 of page 1 holds the MAP gauge when the pages are built.
        Gauge slot = (Gauge) page.getLayout().get(0);
        assertEquals("mapGauge", slot.getId());

        longPress(page, slot);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MenuDialog);
        // Each choice opens the next menu page, from the change item through a category down to a
        // single gauge.
        choose("Change ");
        choose("Engine");
        choose("Engine Speed - rpmGauge");

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The same Gauge object stays in the slot and is reconfigured in place, not swapped for a
        // new one.
        assertSame(slot, page.getLayout().get(0));
        assertEquals("rpmGauge", slot.getId());
        assertEquals("Engine Speed", slot.getTitle());
        assertEquals(8000, slot.getMax(), 0);
        // The gauge now shows the controller's RPM (850 and more at the stand-in; MAP stays under
        // 100 kPa).
        waitFor("the gauge shows the RPM", () -> slot.getValue() >= 850);
        // The choice is also stored in the settings under the portrait gauge key for slot 0.
        assertEquals("rpmGauge", AppSettings.getInstance().getIndexedString(AppSettings.PORTRAIT_GAUGE_PREFIX, 0));
        // Slot 2 is checked to show that only the chosen slot changed.
        assertEquals("afrGauge", ((Gauge) page.getLayout().get(2)).getId());
    }

    @Test
    public void aChangedPageIsSavedAndComesBackAfterTheActivityIsRecreated() throws Exception {
        ShadowDashMSActivity first = goOnline();
        // Slot 0 of page 2 is edited here so the restored page can be compared with it.
        Gauge changed = (Gauge) page(first, 2).getLayout().get(0);
        changed.setTitle("Boost");
        changed.setMax(300f);

        // Going away saves the pages under the project; the controller is then lost.
        started.get(0).pause().stop().destroy();
        ecus.get(0).close();
        ConnectionManager2.getInstance().stopReads();
        ConnectionManager2.getInstance().closeProject();

        ShadowDashMSActivity second = goOnline();
        Gauge restored = (Gauge) page(second, 2).getLayout().get(0);
        assertNotSame(changed, restored);
        assertEquals("Boost", restored.getTitle());
        assertEquals(300f, restored.getMax(), 0);
        // Page 3 was not built by the dashboard builder, since it was loaded from the saved pages.
        assertFalse(DashboardBuilder.isBuilt(page(second, 3).getSkin()));
        // Restored pages are bound to the controller again.
        waitFor("the restored page shows live values", () -> ((Gauge) page(second, 2).getLayout().get(1)).getValue() > 10);
    }

    /**
     * Reads the private liveUpdate flag of a cluster by reflection, which says whether its gauges
     * follow the controller's live data.
     */
    private static boolean liveUpdate(GaugeCluster cluster) throws Exception {
        java.lang.reflect.Field live = GaugeCluster.class.getDeclaredField("liveUpdate");
        live.setAccessible(true);
        return live.getBoolean(cluster);
    }

    @Test
    public void pagesUpdateLiveWhileOnlineAndSavedOnesLoadWithNoActiveDefinition() throws Exception {
        ShadowDashMSActivity activity = goOnline();
        assertTrue(liveUpdate(page(activity, 1)));
        // Leaving the screen saves the pages, so the reload below reads the saved ones while the
        // controller is still active.
        activity.onUserLeaveHint();
        activity.loadDashboards(null);
        assertTrue(liveUpdate(page(activity, 1)));

        // The project is open and no definition is active yet, as while a project loads.
        ControllerRegistry.getInstance().clear();
        activity.loadDashboards(null);
        assertFalse(liveUpdate(page(activity, 1)));
    }

    @Test
    public void gaugeLimitsChangedInTheEditorReachThePainterAndSurviveASave() throws Exception {
        ShadowDashMSActivity activity = start();
        GaugeCluster home = ShadowDashActivity.homeCluster;
        Gauge coolant = (Gauge) home.getComponentById("Coolant");
        coolant.updateValue(60f);
        // 40 degrees sits between the bar's start and its value.
        int x = Math.round(coolant.getX() + coolant.getWidth() * 80f / 170f);
        int y = Math.round(coolant.getY() + coolant.getHeight() / 2f);
        // PageFrames.draw renders the cluster to a bitmap; with the value under the high warning,
        // the bar is drawn in the font colour.
        assertEquals(coolant.getFontColor(), PageFrames.draw(home).getPixel(x, y));

        longPress(home, coolant);
        choose("Change Gauge Limits");
        Dialog editor = ShadowDialog.getLatestDialog();
        assertTrue(editor instanceof GaugeEditDialog);
        // The editor opens filled with the gauge's current limits, here a high warning of 105.
        assertEquals("105.0", field(editor, R.id.gauge_high_warning).getText().toString());
        field(editor, R.id.gauge_high_warning).setText("20");
        field(editor, R.id.gauge_title).setText("Water");
        editor.findViewById(R.id.ok_button).performClick();

        assertFalse(editor.isShowing());
        assertEquals(20f, coolant.getHighWarning(), 0);
        // Lowering the high warning to 20 puts the value of 60 over it, so the same pixel is now
        // drawn in the warning colour.
        assertEquals(coolant.getWarnColor(), PageFrames.draw(home).getPixel(x, y));

        // Leaving the screen saves the home dashboard, which loadHomeDashboard reads back from
        // storage below.
        activity.onUserLeaveHint();
        Gauge saved = null;
        for (Object o : DashboardFiles.getInstance().loadHomeDashboard(activity).getPortrait()) {
            if ("Coolant".equals(((DashboardComponent) o).getId())) {
                saved = (Gauge) o;
            }
        }
        assertEquals(20f, saved.getHighWarning(), 0);
        // The high critical limit was not edited and keeps its value through the save.
        assertEquals(115f, saved.getHighCritical(), 0);
        assertEquals("Water", saved.getTitle());
    }

    @Test
    public void aNonNumberInTheEditorIsRefusedWithTheCodesMessage() throws Exception {
        start();
        Gauge map = (Gauge) ShadowDashActivity.homeCluster.getComponentById("map");
        // Opens the editor directly through the connection manager instead of by the gauge menu.
        ConnectionManager2.getInstance().showGaugeEditor(map);
        Dialog editor = ShadowDialog.getLatestDialog();
        // The valid minimum is entered together with a bad low warning, so the asserts below show
        // that a valid field is not applied either when another is refused.
        field(editor, R.id.gauge_min).setText("10");
        field(editor, R.id.gauge_low_warning).setText("low");
        editor.findViewById(R.id.ok_button).performClick();
        // Lets the toast posted by the OK handler reach Robolectric's toast record.
        ShadowLooper.idleMainLooper();

        assertEquals("Low Warning must be numeric.", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isShowing());
        // Nothing of a refused edit reaches the gauge, and cancel keeps it so.
        assertEquals(0f, map.getMin(), 0);
        editor.findViewById(R.id.cancel_button).performClick();
        assertFalse(editor.isShowing());
        assertEquals(0f, map.getMin(), 0);
    }

    @Test
    public void theHudItemMirrorsTheRenderAndIsRemembered() throws Exception {
        ShadowDashMSActivity activity = start();
        GaugeCluster home = ShadowDashActivity.homeCluster;
        Gauge coolant = (Gauge) home.getComponentById("Coolant");
        coolant.updateValue(0f);
        // A point 8 pixels inside the coolant bar's start, filled by the bar at a value of 0.
        // mirroredX is the same point reflected across the cluster's width: for a width of 800 and
        // x of 108 it is 691.
        int x = Math.round(coolant.getX()) + 8;
        int y = Math.round(coolant.getY() + coolant.getHeight() / 2f);
        int mirroredX = home.getWidth() - 1 - x;
        Bitmap plain = PageFrames.draw(home);
        assertEquals(coolant.getFontColor(), plain.getPixel(x, y));
        // The mirrored point must differ unmirrored, or the checks below could pass without any
        // mirroring.
        assertNotEquals(coolant.getFontColor(), plain.getPixel(mirroredX, y));

        Menu menu = new RoboMenu(activity);
        // The menu is created and prepared first, as Android does before an item is chosen, so the
        // handler finds its HUD item.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_hud_mode));
        Bitmap mirrored = PageFrames.draw(home);
        assertEquals(coolant.getFontColor(), mirrored.getPixel(mirroredX, y));
        assertNotEquals(coolant.getFontColor(), mirrored.getPixel(x, y));

        // A new main screen starts in HUD mode, and its item shows it.
        started.get(0).pause().stop().destroy();
        // Mirroring is cleared by hand before the next start, so any mirroring seen afterwards
        // comes from the remembered setting.
        home.setMirrored(false);
        ShadowDashMSActivity next = start();
        menu = new RoboMenu(next);
        next.onCreateOptionsMenu(menu);
        next.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_hud_mode).isChecked());
        assertEquals(coolant.getFontColor(), PageFrames.draw(home).getPixel(mirroredX, y));

        // Choosing the item again turns HUD mode off in the settings and the render returns to
        // unmirrored.
        next.onOptionsItemSelected(new RoboMenuItem(R.id.menu_hud_mode));
        assertFalse(AppSettings.getInstance().isHudModeActive());
        assertEquals(coolant.getFontColor(), PageFrames.draw(home).getPixel(x, y));
    }

    @Test
    public void helpAndStoreOpenTheirPagesInTheBrowser() throws Exception {
        ShadowDashMSActivity activity = start();
        // The options menu is created before items are chosen, as Android does before a selection.
        activity.onCreateOptionsMenu(new RoboMenu(activity));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
        // Robolectric records started activities; each item is expected to start one browser view
        // intent.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(AppSettings.HELP_URL, help.getDataString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_bt_store));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://www.store.example/"));
    }
}
