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

import java.io.Serializable;

/**
 * A painter for an analog bar gauge.
 * This paints an arc with a wedge shaped pointer at the current value.
 * @see AnalogMovingBarGaugePainter
 *
 */
public class AnalogBarPainter extends RoundAnalogGaugePainter implements GaugePainter, Serializable {

	private static final long serialVersionUID = 4900438575798777926L;
	public static String barLabel = "Analog Bar Gauge";
	boolean pendingRedraw = true;
	SerialPaint paint = new SerialPaint();
	
	@Override
	public final void drawOverlay(Canvas c, Gauge gauge) {}
	
	// Returns the color for the given value based on the
	// warning / critical thresholds configured on the gauge.
	protected static int colorForValue(Gauge gauge, float value) {
		// Both bounds are strict, so a value exactly on lowWarning or highWarning gets the warning
		// color. Values above highCritical get the critical color, and every other value,
		// including low ones, gets the warning color.
		if(value > gauge.lowWarning() && value < gauge.highWarning())
			return gauge.getNeedleColor();
		else if(value > gauge.highCritical())
			return gauge.getCriticalColor();

		return gauge.getWarnColor();
	}

	// Builds a closed wedge shaped path pointing at the angle alpha (degrees):
	// 8 degrees wide near the outer edge, narrowing to 2 degrees at the inset.
	private Path buildBarPath(Gauge gauge, Rect clip, double alpha) {
		float boundsSize = getDiameter(gauge);
		// Inset as a fraction of the diameter, reduced by the border on both sides: a 200 px
		// diameter with a 5 px border gives 1.005 - 0.05 = 0.955.
		float scaledInset = 1.005f - 2 * (float) gauge.getBorderWidth() / boundsSize;

		Path path = new Path();

		// The inner pair sits at alpha plus or minus 4 degrees at scaledInset and the outer pair
		// at plus or minus 1 degree at getInset + 0.02. Points are local to the clip and are
		// shifted by clip.left and clip.top below.
		PointF loInnerLocal = pointOnArc(boundsSize, boundsSize, (float)(alpha - 4.0), gauge.getWidth() / 2f, gauge.getHeight() / 2f, scaledInset, gauge.isCounterClockwise());
		PointF hiInnerLocal = pointOnArc(boundsSize, boundsSize, (float)(alpha + 4.0), gauge.getWidth() / 2f, gauge.getHeight() / 2f, scaledInset, gauge.isCounterClockwise());
		PointF loOuterLocal = pointOnArc(boundsSize, boundsSize, (float)(alpha - 1.0), gauge.getWidth() / 2f, gauge.getHeight() / 2f, 0.02f + getInset(gauge), gauge.isCounterClockwise());
		PointF hiOuterLocal = pointOnArc(boundsSize, boundsSize, (float)(alpha + 1.0), gauge.getWidth() / 2f, gauge.getHeight() / 2f, 0.02f + getInset(gauge), gauge.isCounterClockwise());

		// Points are joined low inner, high inner, high outer, low outer so the outline never
		// crosses itself and fills as one quadrilateral.
		path.moveTo(clip.left + loInnerLocal.x, clip.top + loInnerLocal.y);
		path.lineTo(clip.left + hiInnerLocal.x, clip.top + hiInnerLocal.y);
		path.lineTo(clip.left + hiOuterLocal.x, clip.top + hiOuterLocal.y);
		path.lineTo(clip.left + loOuterLocal.x, clip.top + loOuterLocal.y);
		path.close();
		return path;
	}

	/**
	 * Draws the filled pointer at the given angle in the current value color.
	 * When history is shown and the historical peak is ahead of the current
	 * value, an outlined pointer is drawn at the peak position as well.
	 */
	private void drawBar(Canvas c, Gauge gauge, double position) {
		// min and max are used as given. If they are equal, the divisions here and below are
		// floating point divisions by zero and give Infinity or NaN, not an exception.
		double valuePosition = (gauge.getValue() - gauge.min()) / (gauge.max() - gauge.min());

		double peakPosition = (gauge.getHistoricalPeakValue() - gauge.min()) / (gauge.max() - gauge.min());
		// The peak angle is measured back from the end of the sweep. With a begin of 30, a sweep
		// of 240 and a peak position of 0.25, this gives 30 + 240 - 60 = 210.
		double peakAlpha = gauge.getSweepBeginDegree() + gauge.getSweepAngle()
				- (gauge.getSweepAngle() * peakPosition);

		// Angles below 1 degree are clamped to 1. The peak angle is not clamped.
		double alpha = (position < 1) ? 1 : position;
		Rect clip = c.getClipBounds();
		float strokeWidth = getStrokeWidth(gauge);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.FILL);

		paint.setColor(currentColor(gauge));
		c.drawPath(buildBarPath(gauge, clip, alpha), paint);

		if(gauge.isShowHistory()) {
			// The peak outline is drawn only when the peak leads the current value by more than 1%
			// of the range.
			if(peakPosition - valuePosition > 0.01) {
				paint.setStrokeWidth(1f);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(colorForValue(gauge, gauge.getHistoricalPeakValue()));
				c.drawPath(buildBarPath(gauge, clip, peakAlpha), paint);
				// Only the width is restored here. The style stays STROKE until the next call sets
				// FILL again.
				paint.setStrokeWidth(strokeWidth);
			}
		}
	}

	protected static int currentColor(Gauge gauge) {
		return colorForValue(gauge, gauge.getValue());
	}

	@Override
	public Path getPath(DashboardComponent component) {
		// The outline is built once and cached until outlinePath is emptied. Later changes to the
		// font color or geometry do not rebuild it.
		if(outlinePath.isEmpty()) {
			Gauge g = (Gauge)component;
			// Only a font color with alpha above 120 gets the arc outline. Fainter colors use the
			// parent's path.
			if(Color.alpha(g.getFontColor()) > 120) {
				this.outlinePath.setFillType(Path.FillType.EVEN_ODD);
				RectF rect = new RectF(g.getX() + getHorizontalOffset(g), g.getY() + getVerticalOffset(g), g.getX() + getHorizontalOffset(g) + getBoxSize(g), g.getY() + getVerticalOffset(g) + getBoundsSize(g));
				this.outlinePath.addArc(rect, 360-g.getStartAngle(), -g.getFaceAngle());
			} else {
				outlinePath = (SerialPath) super.getPath(component);
			}
		}
		return outlinePath;
	}
	
	@Override
	public String getName() {
		return barLabel;
	}
	
	@Override
	public void drawFrame(Canvas c, Gauge g) {
		super.drawFrame(c, g);
		float sweep = g.getSweepAngle();
		float strokeWidth = getStrokeWidth(g);
		// The rect is inset by the border and half the stroke so the full stroke width stays
		// inside the gauge box.
		float left = strokeWidth/2 + (g.getX() + getHorizontalOffset(g) + g.getBorderWidth());
		float top = strokeWidth/2 + (g.getY() + getVerticalOffset(g)+g.getBorderWidth());
		float right = (g.getX() + getHorizontalOffset(g) + getBoxSize(g)) - (g.getBorderWidth() + strokeWidth/2);
		float bottom = (g.getY() + getVerticalOffset(g) + getBoundsSize(g)) - (g.getBorderWidth() + strokeWidth/2);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(g.getFontColor());
		RectF rect = new RectF(left, top, right, bottom);
		if(g.isCounterClockwise()) {
			// In counter clockwise mode the arc starts at the mirrored end and is drawn with a
			// negative sweep.
			float start = 360F - (180F - g.getSweepBeginDegree());
			c.drawArc(rect, g.getSweepAngle() + start, 0 - sweep, false, paint);
		} else {
			// Canvas angles run clockwise from 3 o'clock while the sweep degrees run the other
			// way, hence 360 minus begin minus sweep.
			c.drawArc(rect, 360F - g.getSweepBeginDegree() - g.getSweepAngle(), sweep, false, paint);
		}
		// Clearing this after a frame is drawn lets needsRedraw fall back to the parent's check.
		// reset sets it again.
		pendingRedraw = false;
	}
	
	
	
	@Override
	public void onGaugeChanged(Gauge gauge) {}


	@Override
	public final boolean isRound() {
		return true;
	}
	
	/**
	 * This is the width of the bar stroke as a ratio of the gauge diameter.
	 */
	public float getWidthRatio() {
		// The 0.09 ratio gives a 180 px diameter a 16.2 px stroke.
		return 0.09f;
	}
	
	
	@Override
	protected final float getInset(Gauge gc) {
		float startBar = 0.95f;
		// The border fraction is taken against getBoundsSize on wide gauges and against getBoxSize
		// otherwise. With a ratio of 0.09 and no border, the inset is 0.95 - 0.09 = 0.86.
		if(gc.getWidth() > gc.getHeight())
			return startBar - getWidthRatio() - (2*(float)gc.getBorderWidth() / getBoundsSize(gc));
		else
			return startBar - getWidthRatio() - (2*(float)gc.getBorderWidth() / getBoxSize(gc));
	}
	
	@Override
	protected final float getScale(Gauge gauge) {
		return 1f;
	}

	@Override
	public void reset() {
		super.reset();
		pendingRedraw = true;
	}

	@Override
	protected final void drawExtras(Canvas c, Gauge gauge) {
	}


	public final float getStrokeWidth(Gauge g) {
		return getDiameter(g) * getWidthRatio();
	}
	
	@Override
	protected final void drawLabels(Canvas c, Gauge g) {	
	}
	
	
	@Override
	public final boolean needsRedraw(Gauge g) {
		return  pendingRedraw || super.needsRedraw(g);
	}


	/**
	 * This paints the pointer at the smoothed value of the given gauge,
	 * plus an outlined pointer at the historical peak when history is shown.
	 * @param c
	 * @param gauge
	 */
	@Override
	public final void drawSmoothedBar(Canvas c, Gauge gauge) {
		// Position is the smoothed value as a fraction of min to max. A value outside that range
		// gives a position outside 0 to 1 and is not clamped.
		double barPosition = (gauge.getSmoothedValue() - gauge.min()) / (gauge.max() - gauge.min());
		// Angle of the pointer, measured back from the end of the sweep.
		double barSweepPosition = gauge.getSweepBeginDegree() + gauge.getSweepAngle() - (barPosition * gauge.getSweepAngle());

		// The peak comparison uses the raw value, not the smoothed one, so the outline can appear
		// while the pointer is still catching up.
		double valuePosition = (gauge.getValue() - gauge.min()) / (gauge.max() - gauge.min());

		double peakPosition = (gauge.getHistoricalPeakValue() - gauge.min()) / (gauge.max() - gauge.min());
		double peakAlpha = gauge.getSweepBeginDegree() + gauge.getSweepAngle()
				- (gauge.getSweepAngle() * peakPosition);

		double alpha = barSweepPosition;
		if(alpha < 1)
			alpha = 1;
		Rect clip = c.getClipBounds();
		float strokeWidth = getStrokeWidth(gauge);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(currentColor(gauge));
		c.drawPath(buildBarPath(gauge, clip, alpha), paint);

		if(gauge.isShowHistory()) {
			if(peakPosition - valuePosition > 0.01) {
				paint.setStrokeWidth(1f);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(colorForValue(gauge, gauge.getHistoricalPeakValue()));
				c.drawPath(buildBarPath(gauge, clip, peakAlpha), paint);
				paint.setStrokeWidth(strokeWidth);
			}
		}
	}

}
