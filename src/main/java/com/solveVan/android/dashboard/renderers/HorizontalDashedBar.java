/*
 * Draws a horizontal bar gauge as a row of separate blocks, each 70% of a segment wide with the
 * rest left as a gap. draw paints the background, the trim gradient and a faint grey track of
 * every block, then clears the pending flag, so needsRedraw reports false until reset sets it
 * again. drawWithThresholds paints the blocks that the smoothed value reaches, changing colour
 * where block positions pass the high warning and critical ratios. Both recompute the layout from
 * the gauge size on every call and share one paint. getPath builds a rectangle once and keeps it
 * until reset empties it.
 */
package com.solveVan.android.dashboard.renderers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.GradientPainter;
import com.solveVan.android.dashboard.Gauge;

import java.io.Serializable;

public class HorizontalDashedBar implements GaugePainter, Serializable{
	private static final long serialVersionUID = 8235017662173169655L;
	
	public static String displayName = "Horizontal Dashed Bar Gauge";
	int inset = 4;
	int segmentCount = 20;
	
	SerialPaint paint = new SerialPaint();
	
	/**
	 * Set at construction and by reset, cleared by draw; needsRedraw returns it as is.
	 */
	boolean pending = true;
	
	/**
	 * Outline rectangle, built lazily by getPath and emptied by reset.
	 */
	SerialPath path = new SerialPath();
	
	private void drawSegments(Canvas canvas, Gauge gauge){
		//value, current value
		double value = gauge.getSmoothedValue();
		double critHigh,warnHigh,max,min;
		max = gauge.max();
		min = gauge.min();
		critHigh = gauge.highCritical();
		warnHigh = gauge.highWarning();
		
		double valRatio = (value - min)/(max - min);
		double warnHighRatio = (warnHigh - min)/(max - min);
		double critHighRatio = (critHigh - min)/(max - min);

		//compute the segment size
		
		int insetSize = inset + gauge.getBorderWidth();
		float barWidth = gauge.getWidth() - insetSize * 2;


		segmentCount = (int) barWidth / 7;
		float segmentWidth = barWidth / segmentCount;
		
		
		float start = 0;
		
		Rect bounds = canvas.getClipBounds();

		if(gauge.isCounterClockwise()){
			start = gauge.getWidth() - insetSize - segmentWidth;
		} else {
			start += insetSize; 
		}

		paint.setColor(gauge.getFontColor());
		float blockRatio = .7f;
		float blockWidth = segmentWidth * blockRatio;
		
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		for(int i = 0; i< segmentCount ; i++){
				
			float posStart = (i * segmentWidth);
			
			if(posStart > barWidth * critHighRatio){
				paint.setColor(gauge.getCriticalColor());
			} else if(posStart > barWidth * warnHighRatio){
				paint.setColor(gauge.getWarnColor());
			}
			
			if(posStart - segmentWidth / 4 < barWidth * valRatio ){
				
				if(gauge.isCounterClockwise()){
					float rectLeft = start - posStart;
					canvas.drawRect(bounds.left + rectLeft, bounds.top + insetSize, bounds.left + rectLeft + blockWidth, bounds.bottom - insetSize, paint);
				} else {
					float rectLeft = start + posStart;
					canvas.drawRect(bounds.left + rectLeft, bounds.top + insetSize, bounds.left + rectLeft + blockWidth, bounds.bottom - insetSize, paint);
				}				
			}
			
			
		}
	}

	@Override
	public final void reset() {
		pending = true;
		path.reset();
	}

	@Override
	public final boolean isRound() {
		return false;
	}

	@Override
	public final boolean needsRedraw(Gauge dash) {
		return pending;
	}

	@Override
	public final void prepare(Gauge dash) {

	}

	@Override
	public final String getName() {
		return displayName;
	}
	
	@Override
	public final Path getPath(DashboardComponent dash) {
		if(path.isEmpty()){
			path.addRect(dash.getX(), dash.getY(), dash.getRight(), dash.getBottom(), Path.Direction.CW);
		}
		return path;
	}

	@Override
	public final void draw(Canvas canvas, Gauge dash) {
		pending = false;
		// The background is filled only when its colour is not fully transparent.
		if(Color.alpha(dash.getBackColor()) > 0){
			canvas.drawColor(dash.getBackColor());
		}
		
		GradientPainter.drawDoubleGradientRect(canvas, dash.getTrimColor(), dash.getBorderWidth());

		int insetSize = inset + dash.getBorderWidth();
		float barWidth = dash.getWidth() - insetSize * 2;


		// The cast binds to barWidth before the integer division, so a 138 px bar (width 150,
		// border 2, inset 4) gives 19 segments of about 7.26 px, each with a block about 5.08 px
		// wide.
		segmentCount = (int) barWidth / 7;
		float segmentWidth = barWidth / segmentCount;
		
		
		float start = 0;
		
		Rect bounds = canvas.getClipBounds();

		// Counter-clockwise gauges put the first segment against the right inset and step
		// leftwards, because posStart is subtracted from start.
		if(dash.isCounterClockwise()){
			start = dash.getWidth() - insetSize - segmentWidth;
		} else {
			start += insetSize; 
		}

		// Faint translucent grey marks the unlit position of every block.
		paint.setColor(Color.argb(32, 25, 25, 25));

		float blockRatio = .7f;
		float blockWidth = segmentWidth * blockRatio;
		
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		for(int i = 0; i< segmentCount ; i++){
				
			float posStart = (i * segmentWidth);
			
			
			// posStart is at most barWidth minus one segment, so every segment passes and the
			// whole track is drawn.
			if(posStart - segmentWidth / 4 < barWidth * 1){
				
				if(dash.isCounterClockwise()){
					float rectLeft = start - posStart;
					canvas.drawRect(bounds.left + rectLeft, bounds.top + insetSize, bounds.left + rectLeft + blockWidth, bounds.bottom - insetSize, paint);
				} else {
					float rectLeft = start + posStart;
					canvas.drawRect(bounds.left + rectLeft, bounds.top + insetSize, bounds.left + rectLeft + blockWidth, bounds.bottom - insetSize, paint);
				}				
			}
			
			
		}
		
	}

	@Override
	public final Path getOutlinePath(DashboardComponent c) {
		return getPath(c);
	}

	@Override
	public final void drawWithThresholds(Canvas canvas, Gauge gauge) {
		double value = gauge.getSmoothedValue();
		double critHigh,warnHigh,max,min;
		max = gauge.max();
		min = gauge.min();
		critHigh = gauge.highCritical();
		warnHigh = gauge.highWarning();
		
		// The value and high thresholds become ratios of the min..max span; with min 0 and max
		// 200, a value of 100 gives 0.5, and values outside the range give ratios below 0 or above
		// 1.
		double valRatio = (value - min)/(max - min);
		double warnHighRatio = (warnHigh - min)/(max - min);
		double critHighRatio = (critHigh - min)/(max - min);

		//compute the segment size
		
		int insetSize = inset + gauge.getBorderWidth();
		float barWidth = gauge.getWidth() - insetSize * 2;


		segmentCount = (int) barWidth / 7;
		float segmentWidth = barWidth / segmentCount;
		
		
		float start = 0;
		
		Rect bounds = canvas.getClipBounds();

		if(gauge.isCounterClockwise()){
			start = gauge.getWidth() - insetSize - segmentWidth;
		} else {
			start += insetSize; 
		}

		// Blocks start in the font colour, and the loop only ever replaces the colour, never
		// restores it, so once a block passes a threshold every later block keeps that colour.
		paint.setColor(gauge.getFontColor());
		float blockRatio = .7f;
		float blockWidth = segmentWidth * blockRatio;
		
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		for(int i = 0; i< segmentCount ; i++){
				
			float posStart = (i * segmentWidth);
			
			// Critical is tested first, so a block past both thresholds takes the critical colour.
			if(posStart > barWidth * critHighRatio){
				paint.setColor(gauge.getCriticalColor());
			} else if(posStart > barWidth * warnHighRatio){
				paint.setColor(gauge.getWarnColor());
			}
			
			// A block lights when its start is less than a quarter segment past the value point;
			// for the 138 px bar at ratio 0.5 (69 px), block 9 starts at 65.4 and lights, while
			// block 10 starts at 72.6, and 72.6 - 1.8 = 70.8 is past 69, so ten blocks are lit.
			if(posStart - segmentWidth / 4 < barWidth * valRatio ){
				
				if(gauge.isCounterClockwise()){
					float rectLeft = start - posStart;
					canvas.drawRect(bounds.left + rectLeft, bounds.top + insetSize, bounds.left + rectLeft + blockWidth, bounds.bottom - insetSize, paint);
				} else {
					float rectLeft = start + posStart;
					canvas.drawRect(bounds.left + rectLeft, bounds.top + insetSize, bounds.left + rectLeft + blockWidth, bounds.bottom - insetSize, paint);
				}				
			}
			
			
		}
	}

}
