/*
 * Robolectric tests of DashTestActivity's pager of three gauge pages: the layouts and painters it
 * builds from the bundled dashboards, how a user .dash file in the Test storage directory replaces
 * a page or, when broken, gives a default page, and how swiping and pausing decide which page's
 * render thread runs. Each test starts the activity through start(), which keeps the
 * ActivityController in a field so the @After method can pause, stop and destroy it. @Before
 * empties the activity's static page cache and the Test directory first, because both outlive a
 * single test. Whether a page renders is read by reflection from its render thread's paused flag.
 */
package com.solveVan.shadowdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.solveVan.android.dashboard.DashboardLayout;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.dashboard.GaugeCluster;
import com.solveVan.android.dashboard.renderers.AnalogBarPainter;
import com.solveVan.android.dashboard.renderers.HistogramPainter;
import com.solveVan.android.dashboard.renderers.HorizontalDashedBar;
import com.solveVan.android.dashboard.renderers.RoundAnalogGaugePainter;
import com.solveVan.android.storage.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DashTestActivityTest {

    /**
     * Set by start(); stays null in a test that never starts the activity, which is why stopPages
     * checks it before tearing down.
     */
    private ActivityController<DashTestActivity> controller;

    /**
     * Runs before every test because dashboards and lastPageIndex are static on DashTestActivity
     * and would otherwise carry pages and the shown page over from an earlier test.
     */
    @Before
    public void clearCachedPages() {
        DashTestActivity.dashboards.clear();
        DashTestActivity.lastPageIndex = 0;
        // Deletes every .dash file an earlier test wrote, so a test that writes none sees only the
        // bundled dashboards.
        for (File file : StorageUtils.getDirectory(null, "Test").listFiles()) {
            file.delete();
        }
    }

    @After
    public void stopPages() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * setup() drives the activity through create, start and resume, so the pager is built and laid
     * out by the time the activity is returned.
     */
    private DashTestActivity start() {
        controller = Robolectric.buildActivity(DashTestActivity.class).setup();
        return controller.get();
    }

    /**
     * The pager's children are the pages in order, so index 0 is the first dashboard.
     */
    private static GaugeCluster page(DashTestActivity activity, int index) {
        return (GaugeCluster) activity.pager.getChildAt(index);
    }

    private static void writeTestFile(String name, String text) throws IOException {
        File dir = StorageUtils.getDirectory(null, "Test");
        FileWriter out = new FileWriter(new File(dir, name));
        out.write(text);
        out.close();
    }

    @Test
    public void showsThreePagesFromTheBundledDashboards() {
        DashTestActivity activity = start();

        assertEquals(3, activity.pager.getChildCount());
        GaugeCluster first = page(activity, 0);
        DashboardLayout landscape = first.getSkin().getLandscape();
        DashboardLayout portrait = first.getSkin().getPortrait();
        assertEquals(7, landscape.size());
        assertTrue(((Gauge) landscape.get(0)).getGaugePainter() instanceof HorizontalDashedBar);
        assertTrue(((Gauge) portrait.get(2)).getGaugePainter() instanceof HistogramPainter);
        // The screen is in portrait, so the portrait layout is the one shown.
        assertTrue(first.getLayout() == portrait);
        assertTrue(((Gauge) page(activity, 1).getLayout().get(0)).getGaugePainter() instanceof AnalogBarPainter);
        assertTrue(((Gauge) page(activity, 2).getLayout().get(0)).getGaugePainter() instanceof RoundAnalogGaugePainter);
        assertTrue(page(activity, 1).getLayout().isAnyRunDemo());
    }

    @Test
    public void aUserFileReplacesTheBundledDashboard() throws IOException {
        // Only a landscape file for page 1 is written; it still has to replace the page shown in
        // portrait, as the asserts below read getLayout().
        writeTestFile("dashboard_1_landscape.dash", "{\"components\": [{\"type\": \"Gauge\", "
                + "\"painter\": \"HorizontalBarPainter\", \"id\": \"oil\", \"title\": \"Oil\", "
                + "\"max\": 10, \"bounds\": [0, 0, 1, 1]}]}");

        DashboardLayout layout = page(start(), 1).getLayout();

        assertEquals(1, layout.size());
        Gauge oil = (Gauge) layout.get(0);
        assertEquals("oil", oil.getId());
        assertEquals("Oil", oil.getTitle());
        assertEquals(10.0, oil.max(), 0.0);
        // The file gives no critical limit, so the high critical limit is expected to fall back to
        // max, 10.
        assertEquals(10.0, oil.highCritical(), 0.0);
    }

    @Test
    public void aBrokenFileGivesTheDefaultPage() throws IOException {
        // A truncated JSON document: the page has to fall back to a built-in default layout rather
        // than fail the activity.
        writeTestFile("dashboard_0_landscape.dash", "{\"components\": [");

        DashTestActivity activity = start();

        assertEquals(3, page(activity, 0).getLayout().size());
        assertTrue(((Gauge) page(activity, 0).getLayout().get(0)).getGaugePainter() instanceof RoundAnalogGaugePainter);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bad dashboard"));
    }

    @Test
    public void aSwipeSettlesOnTheNextPageAndOnlyItRenders() throws Exception {
        DashTestActivity activity = start();
        int width = activity.pager.getWidth();
        assertTrue(width > 0);

        // All events share one down time; the event times step by 50 ms, so the drag takes 500 ms
        // before the up at 600 ms.
        long down = SystemClock.uptimeMillis();
        activity.pager.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width - 10, 100, 0));
        // Each move is width / 20 further left, so after ten moves the finger has gone half the
        // width. With a width of 480 the down is at 470, the moves run 446, 422 … 230, and the up
        // below lands at 230 too.
        for (int i = 1; i <= 10; i++) {
            float x = width - 10 - i * width / 20f;
            activity.pager.onTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        activity.pager.onTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, width / 2f - 10, 100, 0));
        // Lets the pager's posted work for the fling run on the main looper before the scroll is
        // finished by hand.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Robolectric does not call computeScroll during drawing here, so it is called a few times
        // to let the scroller reach its end.
        for (int i = 0; i < 3; i++) {
            activity.pager.computeScroll();
        }

        assertEquals(1, activity.pager.getCurrentPage());
        // Page 1 sits one pager width to the right of page 0, so a settled scroll on it equals the
        // width exactly.
        assertEquals(width, activity.pager.getScrollX());
        assertTrue(isPaused(page(activity, 0)));
        assertFalse(isPaused(page(activity, 1)));
        assertTrue(isPaused(page(activity, 2)));
    }

    @Test
    public void aPauseAndResumeKeepTheShownPage() throws Exception {
        DashTestActivity activity = start();
        activity.pager.setCurrentPage(1);

        // The page shown before the pause must be the one whose render thread resumes.
        controller.pause().resume();

        assertEquals(1, activity.pager.getCurrentPage());
        assertFalse(isPaused(page(activity, 1)));
    }

    /**
     * Reads the private renderThread of the cluster, then the private paused flag of that thread's
     * own class; a page counts as rendering only when the flag is false.
     */
    private static boolean isPaused(GaugeCluster cluster) throws Exception {
        Field threadField = GaugeCluster.class.getDeclaredField("renderThread");
        threadField.setAccessible(true);
        Object thread = threadField.get(cluster);
        Field paused = thread.getClass().getDeclaredField("paused");
        paused.setAccessible(true);
        return paused.getBoolean(thread);
    }
}
