/*
 * Holds the state of an on/off lamp: the latest value, set by updateValue (ChannelBinding.update
 * calls it for each realtime block) and put back to 0 by goDead, along with the texts, colours,
 * images and font an IndicatorPainter draws it with. The used region is the painter's outline and
 * the painted region the component rectangle. A demo thread is started through setRunDemo, asked
 * to stop by clearing its running flag, and forgotten only when it calls stopDemo.
 */
package com.solveVan.android.dashboard;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;

import com.solveVan.android.dashboard.renderers.ImageCache;
import com.solveVan.android.dashboard.renderers.IndicatorPainter;

/**
 * An on/off lamp: any value but 0 shows it on.
 */
public final class Indicator extends DashboardComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Volatile because the thread that delivers data writes it and whichever thread paints reads
	 * it; 0 means off and any other value means on.
	 */
	volatile float value = 0;

	/**
	 * Transient, so a deserialized indicator starts with no demo running.
	 */
	private transient IndicatorDemoThread demoThread;

	private IndicatorPainter painter;

	private String onText = "", offText = "";
	private int onTextColor = Color.BLACK, offTextColor = Color.LTGRAY;
	private int onBackgroundColor = Color.GREEN, offBackgroundColor = Color.DKGRAY;
	private String onImageFileName, offImageFileName;
	private String fontFamily;

	public Indicator(IndicatorPainter painter) {
		this.painter = painter;
	}

	public final float getValue() {
		return value;
	}

	public final void updateValue(float newValue) {
		value = newValue;
	}

	public final IndicatorPainter getPainter() {
		return painter;
	}

	@Override
	public final void setRunDemo(boolean runDemo) {
		// Read once so the test and the use see the same thread even if stopDemo clears the field
		// meanwhile; while the field is still set after a stop request, asking to run again starts
		// nothing.
		IndicatorDemoThread thread = demoThread;
		if (runDemo && thread == null) {
			demoThread = new IndicatorDemoThread(this, true);
			demoThread.start();
		} else if (!runDemo && thread != null) {
			thread.running = false;
		}
	}

	@Override
	public final boolean isRunDemo() {
		IndicatorDemoThread thread = demoThread;
		return thread != null && thread.running;
	}

	/**
	 * Called by the demo thread when it ends.
	 */
	public final void stopDemo() {
		demoThread = null;
	}

	@Override
	public final Path getPaintedRegion() {
		return getRectanglePath();
	}

	@Override
	public final Path getUsedRegion() {
		return painter.getOutlinePath(this);
	}

	@Override
	public final void goDead() {
		// Zero is the off state, so a component without data shows off.
		value = 0;
	}

	@Override
	public final void invalidate() {
		painter.reset();
	}

	public final String getOnText() { return onText; }
	public final void setOnText(String text) { onText = text; }
	public final String getOffText() { return offText; }
	public final void setOffText(String text) { offText = text; }
	public final int getOnTextColor() { return onTextColor; }
	public final void setOnTextColor(int c) { onTextColor = c; }
	public final int getOffTextColor() { return offTextColor; }
	public final void setOffTextColor(int c) { offTextColor = c; }
	public final int getOnBackgroundColor() { return onBackgroundColor; }
	public final void setOnBackgroundColor(int c) { onBackgroundColor = c; }
	public final int getOffBackgroundColor() { return offBackgroundColor; }
	public final void setOffBackgroundColor(int c) { offBackgroundColor = c; }
	public final String getFontFamily() { return fontFamily; }
	public final void setFontFamily(String family) { fontFamily = family; }
	public final void setOnImageFileName(String name) { onImageFileName = name; }
	public final void setOffImageFileName(String name) { offImageFileName = name; }
	public final String getOnImageFileName() { return onImageFileName; }
	public final String getOffImageFileName() { return offImageFileName; }

	public final Bitmap onImage() {
		return ImageCache.getInstance().load(onImageFileName);
	}

	public final Bitmap offImage() {
		return ImageCache.getInstance().load(offImageFileName);
	}
}
