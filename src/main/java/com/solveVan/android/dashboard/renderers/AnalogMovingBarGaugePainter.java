/*
 * Paints a round gauge whose value shows as a colored arc growing along the sweep. drawFrame lets
 * the parent draw its frame, then strokes the same sweep in the trim color 3 pixels wider.
 * drawMovingBar strokes the value arc, and an arc on to the historical peak, inside a rectangle
 * cached against the canvas clip bounds. trimPaint serves both methods, so each one sets its own
 * width, style and color before drawing.
 */
package com.solveVan.android.dashboard.renderers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.Gauge;

import java.io.Serializable;

/**
 * A painter for an Moving Bar gauge. You know the kind, those funny ones that
 * sweep from one end to the other with a big moving colored bar..
 */
public class AnalogMovingBarGaugePainter extends AnalogBarPainter implements GaugePainter, Serializable {

	private static final long serialVersionUID = -1796476837194858500L;
	
	public static String movingBarLabel = "Analog Moving Bar Gauge";
	SerialPaint trimPaint = new SerialPaint();
	RectF cachedRect = null;
	Rect  cachedClip = null;
	
	private RectF getCachedRect(Canvas c, Gauge g) {
		Rect clip = c.getClipBounds();
		// Recompute the arc rect only when the clip bounds change.
		if(cachedRect == null || cachedClip == null ||
				cachedClip.top != clip.top ||
				cachedClip.right != clip.right ||
				cachedClip.left != clip.left ||
				cachedClip.bottom != clip.bottom) {
			int sw = Math.round(getStrokeWidth(g));
			float left = clip.left + (g.getWidth() - getBoxSize(g)) / 2f + g.getBorderWidth() + sw/2;
			float top = clip.top + (g.getHeight() - getBoundsSize(g)) / 2f + g.getBorderWidth() + sw/2;
			float right = clip.right - ((g.getWidth() - getBoxSize(g)) / 2f + g.getBorderWidth() + sw/2);
			float bottom = clip.bottom - ((g.getHeight() - getBoundsSize(g)) / 2f + g.getBorderWidth() + sw/2);
			cachedRect = new RectF(left, top, right, bottom);
			cachedClip = clip;
		}
		return cachedRect;
	}
	
	@Override
	final public Path getPath(DashboardComponent component) {
		return super.getPath(component);
	}
	
	@Override
	final public String getName() {
		return movingBarLabel;
	}
	
	@Override
	final public void drawFrame(Canvas c, Gauge g) {
		super.drawFrame(c, g);
		Rect clip = c.getClipBounds();
		float sweep = g.getSweepAngle();
		float strokeWidth = getStrokeWidth(g);
		float left = clip.left + g.getBorderWidth() + strokeWidth/2;
		float top = clip.top + g.getBorderWidth() + strokeWidth/2;
		float right = clip.right - (g.getBorderWidth() + strokeWidth/2);
		float bottom = clip.bottom - (g.getBorderWidth() + strokeWidth/2);
		trimPaint.setAntiAlias(true);
		// 3 pixels wider than the value arc so a thin band of trim shows on each side of it, e.g.
		// a 14 px stroke gives a 17 px trim.
		trimPaint.setStrokeWidth(strokeWidth + 3);
		trimPaint.setStyle(Paint.Style.STROKE);
		trimPaint.setColor(g.getTrimColor());
		RectF rect = new RectF(left, top, right, bottom);
		if(g.isCounterClockwise()) {
			float start = 360F - (180F - g.getSweepBeginDegree());
			c.drawArc(rect, g.getSweepAngle() + start, 0 - sweep, false, trimPaint);
		} else {
			c.drawArc(rect, 360F - g.getSweepBeginDegree() - g.getSweepAngle(), sweep, false, trimPaint);
		}
	}

	@Override
	final protected void drawMovingBar(Canvas c, Gauge gauge, float barSweepPosition) {
		// Uses the smoothed value, so the arc eases toward new readings; e.g. min 0, max 100,
		// smoothed 25 and a 240 degree sweep give barPosition 0.25 and sweep 60.
		float barPosition = (float)((gauge.getSmoothedValue() - gauge.min()) / (gauge.max() - gauge.min()));
		float sweep = (gauge.getSweepAngle() * barPosition);

		float peakPosition = (float)((gauge.getHistoricalPeakValue() - gauge.min()) / (gauge.max() - gauge.min()));
		float peakSweep = (gauge.getSweepAngle() * peakPosition);

		// A value at or below min still draws a 1 degree sliver, and the peak arc then starts at
		// this clamped end.
		if(sweep < 1)
			sweep = 1;

		trimPaint.setStrokeWidth(getStrokeWidth(gauge));
		trimPaint.setStyle(Paint.Style.STROKE);
		trimPaint.setColor(currentColor(gauge));
		// Reuse the cached arc rect unless the clip bounds changed.
		Rect clip = c.getClipBounds();
		RectF rect;
		if(cachedRect == null || cachedClip == null ||
				cachedClip.top != clip.top ||
				cachedClip.right != clip.right ||
				cachedClip.left != clip.left ||
				cachedClip.bottom != clip.bottom) {
			// sw is an int, so sw/2 truncates: a 7.4 px stroke gives 3. Each edge is pulled in by
			// the box centering offset, the border and half the stroke, keeping the stroke inside
			// the border.
			int sw = Math.round(getStrokeWidth(gauge));
			float left = clip.left + (gauge.getWidth() - getBoxSize(gauge)) / 2f + gauge.getBorderWidth() + sw/2;
			float top = clip.top + (gauge.getHeight() - getBoundsSize(gauge)) / 2f + gauge.getBorderWidth() + sw/2;
			float right = clip.right - ((gauge.getWidth() - getBoxSize(gauge)) / 2f + gauge.getBorderWidth() + sw/2);
			float bottom = clip.bottom - ((gauge.getHeight() - getBoundsSize(gauge)) / 2f + gauge.getBorderWidth() + sw/2);
			cachedRect = new RectF(left, top, right, bottom);
			cachedClip = clip;
		}
		rect = cachedRect;
		if(gauge.isCounterClockwise()) {
			// Counterclockwise arcs start at the sweep's far end and run with negative angles; the
			// peak arc begins sweep degrees further back and extends by sweep - peakSweep, also
			// negative.
			float start = 360F - (180F - gauge.getSweepBeginDegree());
			c.drawArc(rect, gauge.getSweepAngle() + start, 0 - sweep, false, trimPaint);
			// The peak arc starts where the bar ends and runs on to the peak, in the peak's color.
			if(peakPosition - barPosition > 0.01) {
				trimPaint.setColor(colorForValue(gauge, gauge.getHistoricalPeakValue()));
				float peakStart = 360F - (180F - gauge.getSweepBeginDegree());
				c.drawArc(rect, gauge.getSweepAngle() + peakStart - sweep, sweep - peakSweep, false, trimPaint);
			}
		} else {
			c.drawArc(rect, 360F - gauge.getSweepBeginDegree() - gauge.getSweepAngle(), sweep, false, trimPaint);
			// Drawn only when the peak leads the smoothed bar by more than 1% of the range; with
			// peak 50 in the example above, peakSweep is 120 and this arc runs 60 degrees past the
			// bar.
			if(peakPosition - barPosition > 0.01) {
				trimPaint.setColor(colorForValue(gauge, gauge.getHistoricalPeakValue()));
				c.drawArc(rect, 360F - gauge.getSweepBeginDegree() - gauge.getSweepAngle() + sweep, peakSweep - sweep, false, trimPaint);
			}
		}

	}
	
	@Override
	final public void onGaugeChanged(Gauge gauge) {
	}
	

	@Override
	final public float getWidthRatio() {
		// Thinner than the parent's 0.09; getStrokeWidth and the parent's getInset both read it,
		// so a 200 px diameter gives a 14 px stroke.
		return 0.07f;
	}
	
	
	
	@Override
	final public void reset() {
		super.reset();
		// A null cachedRect alone makes drawMovingBar rebuild the rect on its next call.
		cachedRect = null;
	}

}
