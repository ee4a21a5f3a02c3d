package com.solveVan.android.dashboard.renderers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.format.NumberFormatter;

import java.io.Serializable;

/**
 * A round dial: the face with its border, warning zones, ticks, labels and title is painted once;
 * the needle follows the value on every frame. Sweep angles run counter-clockwise from 3 o'clock:
 * the value min sits at sweepBegin + sweepAngle and max at sweepBegin.
 */
public abstract class AnalogGaugePainter implements GaugePainter, Serializable {

	private static final long serialVersionUID = 1L;

	private static final int LABEL_COUNT = 5;
	/**
	 * TICK_COUNT / LABEL_COUNT = 4, so every fourth tick is a major one. TICK_COUNT must stay a
	 * multiple of LABEL_COUNT, or the major ticks will not line up with the labels.
	 */
	private static final int TICK_COUNT = 20;

	protected SerialPath outlinePath = new SerialPath();

	/**
	 * This is true until drawFrame runs, and reset sets it back to true.
	 */
	private boolean pending = true;

	private final SerialPaint facePaint = new SerialPaint();

	protected abstract void drawZones(Canvas canvas, Gauge gauge);

	protected abstract float getBoxSize(Gauge gauge);

	protected abstract float getBoundsSize(Gauge gauge);

	protected abstract float getDiameter(Gauge gauge);

	protected abstract float getHorizontalOffset(Gauge gauge);

	protected abstract float getVerticalOffset(Gauge gauge);

	@Override
	public boolean isRound() {
		return true;
	}

	private RectF getDialRect(float left, float top, Gauge gauge) {
		float l = left + getHorizontalOffset(gauge);
		float t = top + getVerticalOffset(gauge);
		return new RectF(l, t, l + getBoxSize(gauge), t + getBoundsSize(gauge));
	}

	@Override
	public Path getPath(DashboardComponent component) {
		// The outline is built once from the gauge's position at that time and kept until reset. A
		// moved or resized gauge needs onGaugeChanged.
		if (outlinePath.isEmpty()) {
			Gauge gauge = (Gauge) component;
			outlinePath.addOval(getDialRect(gauge.getX(), gauge.getY(), gauge), Path.Direction.CW);
		}
		return outlinePath;
	}

	@Override
	public void drawFrame(Canvas canvas, Gauge gauge) {
		pending = false;
		Rect clip = canvas.getClipBounds();
		// The canvas is clipped to the gauge, so the clip's top-left corner is the gauge's origin.
		RectF dial = getDialRect(clip.left, clip.top, gauge);
		facePaint.setAntiAlias(true);
		// A fully transparent back colour skips the fill.
		if (Color.alpha(gauge.getBackColor()) > 0) {
			facePaint.setStyle(Paint.Style.FILL);
			facePaint.setColor(gauge.getBackColor());
			canvas.drawOval(dial, facePaint);
		}
		if (gauge.getBorderWidth() > 0) {
			// A stroke is centred on its path, so the oval is inset by half the width to keep the
			// border inside the dial; a width of 4 insets it by 2.
			float half = gauge.getBorderWidth() / 2f;
			facePaint.setStyle(Paint.Style.STROKE);
			facePaint.setStrokeWidth(gauge.getBorderWidth());
			facePaint.setColor(gauge.getTrimColor());
			canvas.drawOval(new RectF(dial.left + half, dial.top + half, dial.right - half, dial.bottom - half), facePaint);
		}
		drawExtras(canvas, gauge);
		drawLabels(canvas, gauge);

		// For example, "Speed" with units "km/h" gives "Speed (km/h)". Empty units give the bare
		// title.
		String title = gauge.getUnits().length() > 0 ? gauge.title() + " (" + gauge.getUnits() + ")" : gauge.title();
		facePaint.setStyle(Paint.Style.FILL);
		facePaint.setColor(gauge.getFontColor());
		facePaint.setTextAlign(Paint.Align.CENTER);
		// A diameter of 240 gives 20 px, plus the adjustment.
		facePaint.setTextSize(getDiameter(gauge) / 12f * getScale(gauge) + gauge.getFontSizeAdjustment());
		canvas.drawText(title, dial.centerX(), dial.centerY() + getDiameter(gauge) * 0.3f, facePaint);
		facePaint.setTextAlign(Paint.Align.LEFT);
		// The zones, and the rim arcs that subclasses draw after this, take the clip as the dial's
		// square; the renderer sets each component's clip anew.
		canvas.clipRect(dial);
		drawZones(canvas, gauge);
	}

	/**
	 * Draws the tick marks of the scale.
	 */
	protected void drawExtras(Canvas canvas, Gauge gauge) {
		Rect clip = canvas.getClipBounds();
		float diameter = getDiameter(gauge);
		facePaint.setStyle(Paint.Style.STROKE);
		facePaint.setColor(gauge.getFontColor());
		for (int i = 0; i <= TICK_COUNT; i++) {
			// With min 0 and max 100, the ticks fall every 5.
			double value = gauge.min() + i * (gauge.max() - gauge.min()) / TICK_COUNT;
			// The angle is negated because valueToAngle returns a clockwise canvas angle and
			// pointOnArc expects a counter-clockwise one.
			float angle = -valueToAngle(gauge, value);
			// Major ticks start at 0.78 of the radius and are twice as thick; all ticks end at
			// 0.9.
			float inner = i % (TICK_COUNT / LABEL_COUNT) == 0 ? 0.78f : 0.84f;
			facePaint.setStrokeWidth(i % (TICK_COUNT / LABEL_COUNT) == 0 ? diameter / 80f : diameter / 160f);
			PointF from = pointOnArc(diameter, diameter, angle, gauge.getWidth() / 2f, gauge.getHeight() / 2f, inner, false);
			PointF to = pointOnArc(diameter, diameter, angle, gauge.getWidth() / 2f, gauge.getHeight() / 2f, 0.9f, false);
			canvas.drawLine(clip.left + from.x, clip.top + from.y, clip.left + to.x, clip.top + to.y, facePaint);
		}
	}

	/**
	 * Draws the values at the major ticks.
	 */
	protected void drawLabels(Canvas canvas, Gauge gauge) {
		Rect clip = canvas.getClipBounds();
		float diameter = getDiameter(gauge);
		facePaint.setStyle(Paint.Style.FILL);
		facePaint.setColor(gauge.getFontColor());
		facePaint.setTextAlign(Paint.Align.CENTER);
		facePaint.setTextSize(diameter / 14f * getScale(gauge) + gauge.getFontSizeAdjustment());
		for (int i = 0; i <= LABEL_COUNT; i++) {
			double value = gauge.min() + i * (gauge.max() - gauge.min()) / LABEL_COUNT;
			PointF at = pointOnArc(diameter, diameter, -valueToAngle(gauge, value), gauge.getWidth() / 2f, gauge.getHeight() / 2f, 0.62f, false);
			// The baseline is lowered by a third of the text size, so the label sits roughly
			// centred on its point.
			canvas.drawText(NumberFormatter.format(value, gauge.getLabelDigits()), clip.left + at.x, clip.top + at.y + facePaint.getTextSize() / 3f, facePaint);
		}
		facePaint.setTextAlign(Paint.Align.LEFT);
	}

	/**
	 * Draws the needle at the eased value.
	 */
	@Override
	public void drawOverlay(Canvas canvas, Gauge gauge) {
		Rect clip = canvas.getClipBounds();
		float diameter = getDiameter(gauge);
		float cx = gauge.getWidth() / 2f, cy = gauge.getHeight() / 2f;
		// The needle follows the smoothed value, not the raw one. Its tip lies at getInset of the
		// radius.
		PointF tip = pointOnArc(diameter, diameter, -valueToAngle(gauge, gauge.getSmoothedValue()), cx, cy, getInset(gauge), false);
		facePaint.setAntiAlias(true);
		facePaint.setStyle(Paint.Style.STROKE);
		facePaint.setStrokeWidth(diameter / 50f);
		facePaint.setColor(gauge.getNeedleColor());
		canvas.drawLine(clip.left + cx, clip.top + cy, clip.left + tip.x, clip.top + tip.y, facePaint);
		facePaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(clip.left + cx, clip.top + cy, diameter / 25f, facePaint);
	}

	@Override
	public void drawWithThresholds(Canvas canvas, Gauge gauge) {
		// The bar receives the canvas angle of the smoothed value, the same angle the needle uses.
		drawMovingBar(canvas, gauge, valueToAngle(gauge, gauge.getSmoothedValue()));
	}

	/**
	 * Draws a bar that grows with the value; plain dials have none.
	 */
	protected void drawMovingBar(Canvas canvas, Gauge gauge, float barSweepPosition) {
	}

	public void onGaugeChanged(Gauge gauge) {
		reset();
	}

	@Override
	public void reset() {
		outlinePath.reset();
		pending = true;
	}

	@Override
	public boolean needsRedraw(Gauge gauge) {
		return pending;
	}

	/**
	 * The needle's length as a share of the radius.
	 */
	protected float getInset(Gauge gauge) {
		return 0.8f;
	}

	/**
	 * The size of the face's text relative to the diameter.
	 */
	protected float getScale(Gauge gauge) {
		return 1f;
	}

	/**
	 * The canvas angle (clockwise from 3 o'clock, in degrees) of a value on this gauge's scale.
	 */
	protected float valueToAngle(Gauge gauge, double value) {
		// The position is 0 at min and 1 at max; values outside the range go past the ends. min
		// must differ from max.
		double position = (value - gauge.min()) / (gauge.max() - gauge.min());
		// With sweepBegin 0 and sweepAngle 270, min lands at 90 and max at 360.
		float angle = (float) (360 - gauge.getSweepBeginDegree() - gauge.getSweepAngle() + position * gauge.getSweepAngle());
		// Counter-clockwise gauges are mirrored across the vertical axis: 90 stays 90, and 360
		// becomes -180.
		return gauge.isCounterClockwise() ? 180 - angle : angle;
	}

	/**
	 * The point at angleDeg (counter-clockwise from 3 o'clock) on a circle of radiusRatio times
	 * half the smaller of width and height, around (centerX, centerY); mirrored left to right when
	 * counterClockwise.
	 */
	protected PointF pointOnArc(float width, float height, float angleDeg, float centerX, float centerY,
			float radiusRatio, boolean counterClockwise) {
		double radians = Math.toRadians(angleDeg);
		// A ratio of 0.8 with a width of 200 gives a radius of 80.
		float radius = radiusRatio * Math.min(width, height) / 2f;
		float dx = (float) (radius * Math.cos(radians));
		// Canvas y grows downward, so the sine is subtracted.
		return new PointF(counterClockwise ? centerX - dx : centerX + dx, centerY - (float) (radius * Math.sin(radians)));
	}
}
