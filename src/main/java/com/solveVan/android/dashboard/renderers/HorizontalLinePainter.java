/*
 * Draws a horizontal gauge as a single vertical marker at the smoothed value's position, coloured
 * by how the value compares with the low and high warning and critical limits.
 */
package com.solveVan.android.dashboard.renderers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solveVan.android.dashboard.Gauge;

public class HorizontalLinePainter extends HorizontalBarPainter{
	public static String displayName = "Horizontal Line Gauge";


	@Override
	protected final void drawBars(Canvas canvas, Gauge dash) {
		
		Rect bounds = canvas.getClipBounds();
		// The drawing area is the clip rectangle shrunk by the border width on every side.
		bounds.left += dash.getBorderWidth();
		bounds.top += dash.getBorderWidth();
		bounds.right -= dash.getBorderWidth();
		bounds.bottom -= dash.getBorderWidth();


		float boxSize = bounds.right - bounds.left;

		
		float valueRatio = (float) ((dash.getSmoothedValue() - dash.min())/(dash.max() - dash.min()));
		float value = dash.getSmoothedValue();
		
		// clamp the value to the gauge range
		if(valueRatio > 1){
			valueRatio = 1;
			value = (float) dash.max();
		} else if (valueRatio < 0){
			valueRatio = 0;
			value = (float) dash.min();
		}
		
		// With a 100 px box, min 0, max 200 and value 50, the ratio is 0.25, so the marker centre
		// sits 25 px in, or 75 px once mirrored below.
		float valPos = valueRatio * boxSize;


		paint.setColor(dash.getFontColor());
		paint.setStyle(Paint.Style.FILL);
		if(dash.isCounterClockwise()){
			// Counter-clockwise measures from the right edge; the position is mirrored here and
			// drawn below from bounds.left.
			valPos = boxSize - valPos;
		}

		// The marker is a fiftieth of the gauge width but at least 2 px: 200 px gives 4, while 60
		// px would give 1.2 and is raised to 2.
		float markWidth = (float) dash.getWidth() / 50;
		if(markWidth < 2) markWidth = 2;

		// This uses the clamped value, and critical is checked before warning, with either side of
		// the range able to trigger its colour.
		if(value > dash.highCritical() || value < dash.getLowCritical()){
			paint.setColor(dash.getCriticalColor());
		} else if(value > dash.getHighWarning() ||  value < dash.getLowWarning()){
			paint.setColor(dash.getWarnColor());
		} else {
			paint.setColor(dash.getFontColor());
		}

		paint.setStyle(Paint.Style.FILL);

		if(dash.isCounterClockwise()){
				
			canvas.drawRect(bounds.left + valPos - markWidth / 2, bounds.top, bounds.left + valPos + markWidth / 2, bounds.bottom, paint);
		} else {
			canvas.drawRect(bounds.left + valPos - markWidth / 2, bounds.top, bounds.left + valPos + markWidth / 2, bounds.bottom, paint);
		}


	}

}
