/*
 * Holds one value for a dashboard component, along with its range, thresholds and look, and leaves
 * the drawing to a GaugePainter. updateValue stores the newest value, keeps a peak that holds for
 * PEAK_HOLD_MS and feeds the history buffer while capture is on. draw, run once per frame, moves
 * lastValue part of the way toward that value before the painter paints. goDead sets the value,
 * eased value and peak back to the minimum, and invalidate drops the painter's cached geometry.
 */
package com.solveVan.android.dashboard;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import com.solveVan.android.dashboard.renderers.GaugePainter;
import com.solveVan.android.dashboard.renderers.HistoricalValues;

/**
 * A gauge shows one value within its range; its painter draws the face once and the value on
 * every frame. The value drawn eases toward the last value set.
 */
public final class Gauge extends DashboardComponent {

	private static final long serialVersionUID = 1L;

	/** Share of the remaining distance that the drawn value moves on each frame. */
	private static final float SMOOTHING = 0.35f;

	/** How long the historical peak holds before it falls back to the value. */
	private static final long PEAK_HOLD_MS = 3000;

	volatile boolean runDemo = false;
	volatile boolean dashboardDemo = false;

	/** The value drawn last, which trails the value set. */
	volatile float lastValue;

	/**
	 * The newest value set; draw reads it once into target, so a value written during a frame
	 * shows from the next frame on.
	 */
	private volatile float value;
	/**
	 * Only updateValue changes these. peakTime starts at 0, so the first update always takes the
	 * peak.
	 */
	private float peakValue;
	private long peakTime;
	private HistoricalValues history;
	private boolean showHistory = false;

	private GaugePainter painter;

	/**
	 * Range and thresholds are held as double but set from float. The defaults put warning and
	 * critical at the range ends, 0 and 100.
	 */
	private double min = 0, max = 100;
	private double lowCritical = 0, lowWarning = 0, highWarning = 100, highCritical = 100;

	private String title = "", units = "";
	private int labelDigits = 0;
	private String fontFamily = null;
	private float fontSizeAdjustment = 0;

	private int backColor = Color.BLACK;
	private int fontColor = Color.WHITE;
	private int needleColor = Color.rgb(255, 96, 0);
	private int trimColor = Color.GRAY;
	private int warnColor = Color.YELLOW;
	private int criticalColor = Color.RED;
	private int borderWidth = 2;
	private String backgroundImageFileName = null;
	private boolean counterClockwise = false;
	private float sweepBeginDegree = -45, sweepAngle = 270, startAngle = 0, faceAngle = 360;

	public Gauge(GaugePainter painter) {
		this.painter = painter;
	}

	public final void updateValue(float newValue) {
		value = newValue;
		long now = System.currentTimeMillis();
		// A value replaces the peak when it is at least as high, or when the peak is more than
		// 3000 ms old. With a peak of 80 set at t, a value of 50 at t+1000 leaves 80, while 50 at
		// t+3500 becomes the new peak.
		if (newValue >= peakValue || now - peakTime > PEAK_HOLD_MS) {
			peakValue = newValue;
			peakTime = now;
		}
		// The field is read into a local once, so a call to setCaptureHistoricalData(false)
		// between the check and the add cannot make the add run on null.
		HistoricalValues h = history;
		if (h != null) {
			h.add(newValue);
		}
	}

	public final float getValue() {
		return value;
	}

	public final float getSmoothedValue() {
		return lastValue;
	}

	public final float getHistoricalPeakValue() {
		return peakValue;
	}

	/**
	 * Turns the recording of past values on or off; returns the buffer that gets them.
	 */
	public final HistoricalValues setCaptureHistoricalData(boolean capture) {
		// Turning capture on keeps any existing buffer with its values. Turning it off drops the
		// buffer, so the method then returns null.
		if (capture && history == null) {
			history = new HistoricalValues();
		} else if (!capture) {
			history = null;
		}
		return history;
	}

	public final boolean isShowHistory() {
		return showHistory;
	}

	public final void setShowHistory(boolean showHistory) {
		this.showHistory = showHistory;
	}

	/**
	 * Asks the page to paint this gauge again, face included.
	 */
	public final void redraw() {
		if (parent() != null) {
			parent().refresh();
		}
	}

	/**
	 * Draws the moving part of the gauge over its face, at the eased value.
	 */
	public final void draw(Canvas canvas) {
		float target = value;
		// With the default range 0 to 100, moving from 0 toward 100 gives 35 on the first frame
		// and 57.75 on the next. Once a step is smaller than a thousandth of the range, here 0.1,
		// lastValue jumps to the target so it stops creeping.
		float step = (target - lastValue) * SMOOTHING;
		lastValue = Math.abs(step) < (max - min) / 1000d ? target : lastValue + step;
		if (painter != null) {
			painter.drawOverlay(canvas, this);
			painter.drawWithThresholds(canvas, this);
			painter.drawSmoothedBar(canvas, this);
		}
	}

	public final GaugePainter getGaugePainter() {
		return painter;
	}

	@Override
	public final Path getPaintedRegion() {
		// Without a painter the whole rectangle counts as painted, and the used region is null,
		// which stands for the bounds.
		return painter == null ? getRectanglePath() : painter.getClipPath(this);
	}

	@Override
	public final Path getUsedRegion() {
		return painter == null ? null : painter.getOutlinePath(this);
	}

	@Override
	public final void goDead() {
		value = (float) min;
		lastValue = (float) min;
		peakValue = (float) min;
	}

	@Override
	public final void invalidate() {
		if (painter != null) {
			painter.reset();
		}
	}

	@Override
	public final void setRunDemo(boolean runDemo) {
		// Only a change from off to on starts a GaugeDemoThread, so setting true while runDemo is
		// already true starts no second one.
		boolean running = this.runDemo;
		this.runDemo = runDemo;
		if (runDemo && !running) {
			new GaugeDemoThread(this, null).start();
		}
	}

	@Override
	public final boolean isRunDemo() {
		return runDemo;
	}

	/**
	 * These return the same fields as the get-prefixed getters below.
	 */
	public final double min() { return min; }
	public final double max() { return max; }
	public final double lowCritical() { return lowCritical; }
	public final double lowWarning() { return lowWarning; }
	public final double highWarning() { return highWarning; }
	public final double highCritical() { return highCritical; }

	public final double getMin() { return min; }
	public final double getMax() { return max; }
	public final double getLowCritical() { return lowCritical; }
	public final double getLowWarning() { return lowWarning; }
	public final double getHighWarning() { return highWarning; }
	public final double getHighCritical() { return highCritical; }

	/**
	 * Setters widen float to double and store each value as given, with no ordering applied
	 * between range and thresholds.
	 */
	public final void setMin(float min) { this.min = min; }
	public final void setMax(float max) { this.max = max; }
	public final void setLowCritical(float v) { lowCritical = v; }
	public final void setLowWarning(float v) { lowWarning = v; }
	public final void setHighWarning(float v) { highWarning = v; }
	public final void setHighCritical(float v) { highCritical = v; }

	public final String title() { return title; }
	public final String getTitle() { return title; }
	public final void setTitle(String title) { this.title = title; }
	public final String getUnits() { return units; }
	public final void setUnits(String units) { this.units = units; }
	public final int getLabelDigits() { return labelDigits; }
	public final void setLabelDigits(int labelDigits) { this.labelDigits = labelDigits; }
	public final String getFontFamily() { return fontFamily; }
	public final void setFontFamily(String fontFamily) { this.fontFamily = fontFamily; }
	public final float getFontSizeAdjustment() { return fontSizeAdjustment; }
	public final void setFontSizeAdjustment(float v) { fontSizeAdjustment = v; }

	public final int getBackColor() { return backColor; }
	public final void setBackColor(int c) { backColor = c; }
	public final int getFontColor() { return fontColor; }
	public final void setFontColor(int c) { fontColor = c; }
	public final int getNeedleColor() { return needleColor; }
	public final void setNeedleColor(int c) { needleColor = c; }
	public final int getTrimColor() { return trimColor; }
	public final void setTrimColor(int c) { trimColor = c; }
	public final int getWarnColor() { return warnColor; }
	public final void setWarnColor(int c) { warnColor = c; }
	public final int getCriticalColor() { return criticalColor; }
	public final void setCriticalColor(int c) { criticalColor = c; }
	public final int getBorderWidth() { return borderWidth; }
	public final void setBorderWidth(int w) { borderWidth = w; }
	public final String getBackgroundImageFileName() { return backgroundImageFileName; }
	public final void setBackgroundImageFileName(String name) { backgroundImageFileName = name; }
	public final boolean isCounterClockwise() { return counterClockwise; }
	public final void setCounterClockwise(boolean ccw) { counterClockwise = ccw; }
	public final float getSweepBeginDegree() { return sweepBeginDegree; }
	public final void setSweepBeginDegree(float d) { sweepBeginDegree = d; }
	public final float getSweepAngle() { return sweepAngle; }
	public final void setSweepAngle(float d) { sweepAngle = d; }
	public final float getStartAngle() { return startAngle; }
	public final void setStartAngle(float d) { startAngle = d; }
	public final float getFaceAngle() { return faceAngle; }
	public final void setFaceAngle(float d) { faceAngle = d; }
}
