package com.solveVan.android.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.solveVan.android.dashboard.renderers.HorizontalBarPainter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaugeClusterDrawTest {

    @Test
    public void aNewValueReachesWhatThePainterDraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GaugeCluster cluster = new GaugeCluster(activity);
        Gauge gauge = new Gauge(new HorizontalBarPainter());
        gauge.setRelativeBounds(0f, 0f, 1f, 1f);
        DashboardLayout layout = new DashboardLayout();
        layout.add(gauge);
        cluster.setLayout(layout);
        cluster.layout(0, 0, 200, 100);
        cluster.requestRedraw();
        cluster.model.setSize(200, 100);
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
}
