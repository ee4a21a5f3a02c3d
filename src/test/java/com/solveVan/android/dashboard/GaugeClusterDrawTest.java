/*
 * Draws single-gauge pages off screen and checks pixels, smoothed values and the handler call that
 * touch gestures trigger; the same file also checks a pager's scroll after a resize and a menu
 * row's look when a row is recycled. page builds the 200 x 100 page, and drawn feeds values into
 * it, renders it through PageFrames and clears the model's cache afterwards. A test that draws
 * through cluster.model by hand has to clear that cache itself, as the first test does at its end.
 * Colours are read back pixel by pixel, so the expected coordinates depend on the page size that
 * page sets.
 */
package com.solveVan.android.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solveVan.android.dashboard.renderers.AnalogMovingBarGaugePainter;
import com.solveVan.android.dashboard.renderers.HorizontalBarPainter;
import com.solveVan.android.dashboard.renderers.HorizontalLinePainter;
import com.solveVan.android.dashboard.renderers.RoundAnalogGaugePainter;
import com.solveVan.android.pageflipper.HorizontalPager;
import com.solveVan.android.ui.menu.MenuItem2;
import com.solveVan.android.ui.menu.MenuPanel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaugeClusterDrawTest {

    /** A 200 x 100 page that shows the one gauge over all of it. */
    private static GaugeCluster page(Gauge gauge) {
        // setup() runs the activity through create, start and resume, so the cluster gets a live
        // context.
        GaugeCluster cluster = new GaugeCluster(Robolectric.buildActivity(Activity.class).setup().get());
        // Relative bounds from 0 to 1 on both axes make the gauge cover the whole page.
        gauge.setRelativeBounds(0f, 0f, 1f, 1f);
        DashboardLayout layout = new DashboardLayout();
        layout.add(gauge);
        cluster.setLayout(layout);
        // The view is laid out at the same 200 x 100 that the model is given below, so view and
        // model agree on pixel positions.
        cluster.layout(0, 0, 200, 100);
        cluster.requestRedraw();
        cluster.model.setSize(200, 100);
        return cluster;
    }

    /** The settled page of the one gauge after these values; its buffer goes back to the pool. */
    private static Bitmap drawn(Gauge gauge, float... values) {
        GaugeCluster cluster = page(gauge);
        for (float value : values) {
            gauge.updateValue(value);
        }
        try {
            return PageFrames.draw(cluster);
        } finally {
            cluster.model.clearCache();
        }
    }

    @Test
    public void aNewValueReachesWhatThePainterDraws() {
        Gauge gauge = new Gauge(new HorizontalBarPainter());
        GaugeCluster cluster = page(gauge);
        Bitmap frame = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);

        gauge.updateValue(20f);
        // Forty frames give the smoothed value time to settle on 20 before any pixels are checked.
        for (int i = 0; i < 40; i++) {
            cluster.model.draw(canvas);
        }
        assertEquals(20f, gauge.getSmoothedValue(), 0.01f);
        // A red channel above 200 marks the bar and one below 100 marks the background, so x 30
        // has to lie inside the bar for 20 and x 150 outside it.
        assertTrue(Color.red(frame.getPixel(30, 50)) > 200);
        assertTrue(Color.red(frame.getPixel(150, 50)) < 100);

        gauge.updateValue(90f);
        cluster.model.draw(canvas);
        // The bar eases toward the new value over several frames.
        assertTrue(gauge.getSmoothedValue() < 90f);
        for (int i = 0; i < 40; i++) {
            cluster.model.draw(canvas);
        }
        // After another 40 frames the bar for 90 has to reach x 150, which it did not reach for
        // 20.
        assertTrue(Color.red(frame.getPixel(150, 50)) > 200);
        // This test draws through the model directly rather than through drawn, so it clears the
        // cache itself.
        cluster.model.clearCache();
    }

    @Test
    public void aRoundDialInABoxWiderThanTallHasItsWarningZoneOnItsRim() {
        Gauge gauge = new Gauge(new RoundAnalogGaugePainter());
        gauge.setHighWarning(70f);
        gauge.setHighCritical(90f);
        Bitmap frame = drawn(gauge);
        // The dial is the 100 px circle in the middle of the box.
        int warning = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                // Only pixels exactly in the warning colour count, so antialiased edges that blend
                // into other colours are ignored.
                if (frame.getPixel(x, y) == gauge.getWarnColor()) {
                    // Adding 0.5 measures from the pixel's centre, so that a pixel on the rim is
                    // not judged by its corner.
                    double fromCentre = Math.hypot(x + 0.5 - 100, y + 0.5 - 50);
                    // Every warning pixel has to lie in the ring from 40 to 50 px from the centre,
                    // the outer band of the 50 px radius.
                    assertTrue(x + "," + y + " is " + fromCentre + " from the centre", fromCentre > 40 && fromCentre < 50);
                    warning++;
                }
            }
        }
        // Without this lower bound the test would also pass if no warning zone were drawn at all.
        assertTrue(warning > 20);
    }

    @Test
    public void aRoundDialsWarningZoneEndsAtItsMaximumWhenCriticalLiesBeyond() {
        Gauge gauge = new Gauge(new RoundAnalogGaugePainter());
        gauge.setHighWarning(70f);
        gauge.setHighCritical(150f);
        Bitmap frame = drawn(gauge);
        // 70 to 100 lies right of the centre; past 100 the arc would run on round the bottom.
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                assertTrue(x + "," + y, frame.getPixel(x, y) != gauge.getWarnColor());
            }
        }
    }

    @Test
    public void valueMarksSitWhereTheirValueIs() {
        Gauge line = new Gauge(new HorizontalLinePainter());
        line.setCounterClockwise(true);
        Bitmap frame = drawn(line, 20f);
        // Counter-clockwise, 20 sits a fifth of the way in from the right edge.
        assertEquals(Color.WHITE, frame.getPixel(158, 50));
        // x 41 is where 20 would sit if the scale ran left to right, so it must not be white.
        assertTrue(frame.getPixel(41, 50) != Color.WHITE);

        // The moving bar shows 20 in its own colour and the held peak of 90 only beyond it.
        Gauge bar = new Gauge(new AnalogMovingBarGaugePainter());
        bar.setHighWarning(50f);
        bar.setHighCritical(80f);
        // 90 is fed before 20, so the smoothed value ends near 20 while 90 stays as the peak,
        // which lies above the critical limit of 80.
        frame = drawn(bar, 90f, 20f);
        assertEquals(bar.getNeedleColor(), frame.getPixel(57, 65));
        assertEquals(bar.getCriticalColor(), frame.getPixel(122, 11));
    }

    @Test
    public void aGaugeWithoutPainterLeavesThePageDrawable() {
        // The test passes if drawing returns without throwing.
        drawn(new Gauge(null));
    }

    @Test
    public void aDoubleTapOpensThePropertiesOnce() {
        GaugeCluster cluster = page(new Gauge(new HorizontalBarPainter()));
        // An array holds the count because the anonymous handler cannot assign to a local
        // variable.
        int[] shown = {0};
        cluster.setDashHandler(new DashHandler() {
            public void showHelpDialog(GaugeCluster c, DashboardComponent d) {}
            public void showPropertiesDialog(GaugeCluster c) { shown[0]++; }
            public void showContextMenuForComponent(GaugeCluster c, DashboardComponent d) {}
        });
        // Down, up, down, move, up: a double tap whose second press also reports a move before it
        // is released.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Each event is 60 ms after the one before (0, 60, 120, 180, 240 ms), all at 50, 50
            // and sharing down time 0.
            cluster.gestureDetector.onTouchEvent(MotionEvent.obtain(0, 60 * i, actions[i], 50, 50, 0));
        }
        // Exactly one call is expected, so the properties dialog must not also open on the later
        // events of the same gesture.
        assertEquals(1, shown[0]);
    }

    @Test
    public void aPagerMadeNarrowerStaysOnItsPage() {
        HorizontalPager pager = new HorizontalPager(Robolectric.buildActivity(Activity.class).setup().get());
        pager.addView(new View(pager.getContext()));
        pager.addView(new View(pager.getContext()));
        pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 300, 100);
        // At 300 px wide, page 1 starts at scroll x 300.
        pager.setCurrentPage(1);
        pager.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // computeScroll lets the pager adjust to the new width: page 1 at 200 px wide has to start
        // at 1 x 200 = 200, not stay at the old 300.
        pager.computeScroll();
        assertEquals(200, pager.getScrollX());
    }

    @Test
    public void aMenuRowShowsOnlyTheNodeItIsBoundTo() {
        MenuPanel panel = new MenuPanel(Robolectric.buildActivity(Activity.class).setup().get());
        MenuItem2 withIcon = new MenuItem2() {
            @Override
            public Drawable getIcon() {
                return new ColorDrawable(Color.RED);
            }
        };
        panel.setItems(Arrays.asList(withIcon, new MenuItem2()));
        ListView list = (ListView) panel.getChildAt(0);
        // Clicking row 0 selects the node that has the icon.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A fresh row for the selected node: white text on the dark highlight.
        View row = list.getAdapter().getView(0, null, list);
        // The row holds one group, with the icon at index 0 and the label at index 1.
        ViewGroup inside = (ViewGroup) ((ViewGroup) row).getChildAt(0);
        TextView label = (TextView) inside.getChildAt(1);
        assertEquals(Color.WHITE, label.getCurrentTextColor());
        // The same row recycled for the other node: dark on white, and no icon.
        list.getAdapter().getView(1, row, list);
        assertEquals(Color.rgb(32, 32, 64), label.getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
        assertNull(((ImageView) inside.getChildAt(0)).getDrawable());
    }
}
