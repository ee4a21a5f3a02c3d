/*
 * Circular form of the analog gauge: the dial is a circle whose diameter is the gauge's smaller
 * side, centred along the longer side by the offset methods. drawZones adds coloured arcs along
 * the dial for the high and low warning and critical ranges, converting each threshold to an angle
 * with valueToAngle.
 */
package com.solveVan.android.dashboard.renderers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.solveVan.android.dashboard.Gauge;

import java.io.Serializable;

public class RoundAnalogGaugePainter extends AnalogGaugePainter implements GaugePainter, Serializable{
	private static final long serialVersionUID = -6171346756379665564L;
	
	private static String displayName = "Circle Analog Gauge";

	@Override
	public String getName() {
		return displayName;
	}
	
	@Override
	public boolean isRound(){
		return true;
	}


	
	@Override
	protected final void drawZones(Canvas canvas, Gauge dash) {
		Rect bounds = canvas.getClipBounds();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The stroke width scales with the dial; a 200 px diameter gives 6.2 px.
		float zoneWidth = getDiameter(dash) * .031f;


		float highWarnAngle		= valueToAngle(dash, dash.highWarning());
		// A high critical above the maximum is clamped to it, like the low side, so the warning arc
		// ends at the scale's end.
		float highCritAngle 	= valueToAngle(dash, Math.min(dash.highCritical(), dash.max()));
		float highEndAngle 		= valueToAngle(dash, dash.max());
		float lowWarnStartAngle = Math.round(valueToAngle(dash, dash.lowWarning()));
		float lowCritStartAngle;
		if(dash.lowCritical() < dash.min()){
			lowCritStartAngle = Math.round(valueToAngle(dash, dash.min()));
		} else {
			lowCritStartAngle = Math.round(valueToAngle(dash, dash.lowCritical()));
		}
		float endLowAngle = Math.round(valueToAngle(dash, dash.min()));
		// zoneLeft ends as the border plus a full zone width, and the stroke is centred on the
		// arc, so with border 2 and width 6.2 the arc lies 8.2 px in and its stroke spans 5.1 to
		// 11.3 px.
		float zoneLeft = dash.getBorderWidth() + zoneWidth / 2;
		zoneLeft += zoneWidth/2;
		paint.setStrokeWidth(zoneWidth);
		
		RectF zoneRect = new RectF(
				bounds.left + zoneLeft, 
				bounds.top + zoneLeft, 
				bounds.left + getDiameter(dash) - zoneLeft, 
				bounds.top + getDiameter(dash) - zoneLeft);
		
		//draw zones
		if(dash.highWarning() < dash.max()){//warn
			paint.setColor(dash.getWarnColor());
			paint.setStyle(Paint.Style.STROKE);
			// A negative sweep draws back from the critical angle to the warning angle; each arc
			// is drawn only when its threshold lies inside the scale.
			canvas.drawArc(zoneRect, highCritAngle, -(highCritAngle - highWarnAngle),false, paint);
		}
		if(dash.highCritical() < dash.max()){//crit
			paint.setColor(dash.getCriticalColor());
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(zoneRect, highEndAngle, -(highEndAngle - highCritAngle),false, paint);
		}
		if(dash.lowWarning() > dash.min()){
			paint.setColor(dash.getWarnColor());
			paint.setStyle(Paint.Style.STROKE);
			// The low critical angle is clamped to the minimum above, so this arc stops at the
			// scale's start when the critical limit lies below it.
			canvas.drawArc(zoneRect, lowWarnStartAngle, -(lowWarnStartAngle - lowCritStartAngle),false, paint);
		}
		if(dash.lowCritical() > dash.min()){
			paint.setColor(dash.getCriticalColor());
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(zoneRect, lowCritStartAngle, -(lowCritStartAngle - endLowAngle),false, paint);
		}
	}


	@Override
	protected final float getBoxSize(Gauge dash) {
		return getDiameter(dash);
	}

	@Override
	protected final float getBoundsSize(Gauge dash) {
		return getDiameter(dash);
	}

	@Override
	protected final float getDiameter(Gauge dash) {
		float diameter;
		// Uses the smaller side: 300x200 gives 200, and the horizontal offset then centres the
		// dial with (300 - 200) / 2 = 50.
		if(dash.getHeight() > dash.getWidth()){
			diameter = dash.getWidth();
		} else {
			diameter = dash.getHeight();
		}
		return diameter;
	}

	@Override
	protected final float getHorizontalOffset(Gauge dash) {
		
		float horizontalOffset = 0;

		float diameter = getDiameter(dash);

		if(dash.getWidth() > diameter){
			horizontalOffset = (dash.getWidth() - diameter) / 2;
		}
	
		return horizontalOffset;
	}

	@Override
	protected final float getVerticalOffset(Gauge dash) {
		float verticalOffset = 0;
		
		float diameter = getDiameter(dash);
		
		if(dash.getHeight() > diameter){
			verticalOffset = (dash.getHeight() - diameter) / 2;
		}
	
	
		return verticalOffset;
	}

}
