/*
 * Paints a gauge as a horizontal bar. draw fills the background and trim, and drawOverlay fills
 * the bar for the smoothed value in up to three colour zones: font colour up to the high warning,
 * warning colour up to high critical, and critical colour beyond. The pristine flag is true after
 * construction or reset and false once draw has run.
 */
package com.solveVan.android.dashboard.renderers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;

import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.dashboard.GradientPainter;

import java.io.Serializable;

public class HorizontalBarPainter implements GaugePainter, Serializable {

    private static final long serialVersionUID = -1275988167957506099L;
    static final String NAME = "Horizontal Bar Gauge";
    SerialPaint paint = new SerialPaint();	
    private boolean pristine = true;
    SerialPath path = new SerialPath();
	
    private static void drawTrim(Canvas canvas, Gauge c){
    	if(c.getBorderWidth() > 0 && Color.alpha(c.getTrimColor()) > 0){
                GradientPainter.drawDoubleGradientRect(canvas, c.getTrimColor(), c.getBorderWidth());	
    	}
    }

    @Override
    public Path getClipPath(DashboardComponent c) {
        if(path.isEmpty()){
            path.addRect(c.getX(), c.getY(), c.getRight(), c.getBottom(), Direction.CW);
        }
        return path;
    }

    @Override
    public Path getPath(DashboardComponent c) {
        // Returns the same cached object as the clip path, so reset empties both.
        return getClipPath(c);
    }
	
    @Override
    public boolean isOpaque() {
        return false;
    }
	
    @Override
    public void prepare(Gauge gauge) {
		
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void draw(Canvas canvas, Gauge g) {
        // Marks the painter as drawn; isPristine reports false until reset.
        this.pristine = false;
        //clear canvas
        if (Color.alpha(g.getBackColor()) > 0) {
            canvas.drawColor(g.getBackColor());
        }
		
	// Trim appears only with a nonzero border and a trim colour that is not fully transparent.
	if (g.getBorderWidth() > 0 && Color.alpha(g.getTrimColor()) > 0) {
	    GradientPainter.drawDoubleGradientRect(canvas, g.getTrimColor(), g.getBorderWidth());
	}
    }
	
    @Override
    public void drawOverlay(Canvas canvas, Gauge c) {
        drawBars(canvas, c);
    }
	
    protected void drawBars(Canvas canvas, Gauge c) {
        Rect r = canvas.getClipBounds();
        // getClipBounds gives a new Rect, so shrinking it by the border on every side leaves the
        // canvas untouched.
        r.left = r.left + c.getBorderWidth();
        r.top = r.top + c.getBorderWidth();
        r.right = r.right - c.getBorderWidth();
        r.bottom = r.bottom - c.getBorderWidth();
        		
        /* Draw Bar. */
        float barWidth = r.right - r.left;
        // These are fractions of the range. For min 0, max 100, warning 70, critical 90, value 95
        // and inner width 200, barPxWidth is 190, warnX 140 and critX 180.
        float barPer = (float)((c.getSmoothedValue() - c.min()) / (c.max() - c.min()));
        float barPxWidth = barWidth * barPer;
        float warnPerX = (float) ((c.highWarning() - c.min()) / (c.max() - c.min()));
        float critPerX = (float) ((c.highCritical() - c.min()) / (c.max() - c.min()));
	
        float warnX = barWidth * warnPerX;	
        float critX;
	
        paint.setColor(c.getFontColor());
        paint.setStyle(Style.FILL);
	// Counter-clockwise gauges fill from the right edge leftward; the other branch mirrors this
	// from the left.
	if (c.isCounterClockwise()) {
	    float k;
	    // The base segment stops at the value or at the warning mark, whichever comes first.
	    if(barPer < warnPerX){
		k = r.right -  barPxWidth;
	    } else {
		k = r.right -  (warnX);
	    }
	    canvas.drawRect(k, r.top, r.right, r.bottom, paint);
	
	    critX = barWidth * critPerX;
	    if(barPer > warnPerX){
		paint.setColor(c.getWarnColor());
		if(barPer < critPerX){
		    k = r.right - barPxWidth;
		} else {
		    k = r.right - critX;
		}
		// k now marks the far end of the warning zone, where the critical segment below begins.
		canvas.drawRect(k, r.top, r.right - warnX, r.bottom, paint);
	    }
	
	    if(barPer > critPerX){
		paint.setColor(c.getCriticalColor());
		canvas.drawRect(r.right - barPxWidth, r.top, k, r.bottom, paint);
            }
	} else {
	    float k;
	    if (barPer < warnPerX) {
		k = r.left + barPxWidth;
	    } else {
		k = r.left + warnX;		
	    }
	    // With the example numbers this branch paints 0..140 in font colour, 140..180 in warning
	    // colour and 180..190 in critical colour, each offset by r.left.
	    canvas.drawRect(r.left, r.top, k, r.bottom, paint);
		
	    critX = barWidth * critPerX;
	    if(barPer > warnPerX) {
		paint.setColor(c.getWarnColor());
		if(barPer < critPerX){
		    k = r.left + barPxWidth;
		} else {
		    k = r.left + critX;
		}
		canvas.drawRect((r.left + warnX), r.top, k, r.bottom, paint);
	    }
		
	    if(barPer > critPerX) {
		paint.setColor(c.getCriticalColor() );
		canvas.drawRect((r.left + critX), r.top, (r.left + barPxWidth), r.bottom, paint);
	    }
		
	}
}
	
    @Override
    public void reset() {
	// Returns the painter to its undrawn state and empties the path so it is rebuilt from the
	// current bounds.
	pristine = true;
	path.reset();
    }

    @Override
    public boolean isPristine(Gauge g) {
        return pristine;
    }
}
