package com.solveVan.android.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.solveVan.android.dashboard.renderers.HorizontalBarPainter;
import com.solveVan.android.dashboard.renderers.RoundAnalogGaugePainter;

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
        GaugeCluster cluster = new GaugeCluster(Robolectric.buildActivity(Activity.class).setup().get());
        gauge.setRelativeBounds(0f, 0f, 1f, 1f);
        DashboardLayout layout = new DashboardLayout();
        layout.add(gauge);
        cluster.setLayout(layout);
        cluster.layout(0, 0, 200, 100);
        cluster.requestRedraw();
        cluster.model.setSize(200, 100);
        return cluster;
    }

    @Test
    public void aNewValueReachesWhatThePainterDraws() {
        Gauge gauge = new Gauge(new HorizontalBarPainter());
        GaugeCluster cluster = page(gauge);
        Bitmap frame = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);

        gauge.updateValue(20f);
        for (int i = 0; i < 40; i++) {
            cluster.model.draw2(canvas);
        }
        assertEquals(20f, gauge.getSmoothedValue(), 0.01f);
        assertTrue(Color.red(frame.getPixel(30, 50)) > 200);
        assertTrue(Color.red(frame.getPixel(150, 50)) < 100);

        gauge.updateValue(90f);
        cluster.model.draw2(canvas);
        // The bar eases toward the new value over several frames.
        assertTrue(gauge.getSmoothedValue() < 90f);
        for (int i = 0; i < 40; i++) {
            cluster.model.draw2(canvas);
        }
        assertTrue(Color.red(frame.getPixel(150, 50)) > 200);
        cluster.model.clearCache();
    }

    @Test
    public void aRoundDialInABoxWiderThanTallHasItsWarningZoneOnItsRim() {
        Gauge gauge = new Gauge(new RoundAnalogGaugePainter());
        gauge.setHighWarning(70f);
        gauge.setHighCritical(90f);
        Bitmap frame = PageFrames.draw(page(gauge));
        // The dial is the 100 px circle in the middle of the box.
        int warning = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                if (frame.getPixel(x, y) == gauge.getWarnColor()) {
                    double fromCentre = Math.hypot(x + 0.5 - 100, y + 0.5 - 50);
                    assertTrue(x + "," + y + " is " + fromCentre + " from the centre", fromCentre > 40 && fromCentre < 50);
                    warning++;
                }
            }
        }
        assertTrue(warning > 20);
    }
}
