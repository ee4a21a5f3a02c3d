/*
 * Draws a scrolling line chart of a gauge's recent values. draw paints the static layer:
 * background colour, stretched background image, trim, horizontal grid lines with value labels,
 * and a centred title. drawOverlay then plots the history as a polyline on top. prepare must run
 * first, because it fetches the history object that both draw and drawOverlay read, and draw
 * resizes that history so the trace spans the inner width.
 */
package com.solveVan.android.dashboard.renderers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.Region.Op;
import android.graphics.Typeface;

import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.dashboard.GradientPainter;
import com.solveVan.android.dashboard.fonts.FontCache;
import com.solveVan.format.NumberFormatter;

import java.io.Serializable;

public class HistogramPainter implements GaugePainter, Serializable {

	private static final long serialVersionUID = -896237675464477826L;
	HistoricalValues history = null;
	SerialPaint paint = new SerialPaint();
	SerialPath trace = new SerialPath();
	SerialPath clipPath = new SerialPath();
	SerialPath needlePath = new SerialPath();
	/**
	 * Horizontal pixels between consecutive samples; draw sizes the history from it and
	 * drawHistoryTrace places points with it, so both must agree.
	 */
	float pointSpacing = 2;
	/**
	 * Destination rectangle for the background image, computed on first use and kept until reset
	 * clears it.
	 */
	Rect bitmapBounds = null;
	
	@Override
	public boolean isPristine(Gauge gauge) {
		// Reports false on every call, whatever the gauge.
		return false;
	}

	private void drawGridLine(Canvas canvas, Gauge c, double strengthPct, boolean showLabel){
		Rect rect = canvas.getClipBounds();
		float xL = rect.left + c.getBorderWidth();
		float width = c.getWidth() - (c.getBorderWidth() * 2);
		float fadeH = c.getHeight() - c.getBorderWidth() * 2;
		
		// strengthPct runs from the top: 0 is the inner top edge, 1 the inner bottom. With height
		// 100 and border 5, fadeH is 90 and pct 0.25 lands at top + 23 + 5 (round of 22.5 is 23).
		float strengthY = rect.top + (int)Math.round(fadeH * strengthPct) + c.getBorderWidth();
		paint.setColor(Color.LTGRAY);
		HistogramDashPathEffect dPathEffect = new HistogramDashPathEffect();
		// Labelled lines are solid and unlabelled ones dashed; the paint is shared, so the effect
		// is set on every call rather than assumed.
		if(showLabel) {
			paint.setStrokeWidth(1);
			paint.setPathEffect(null);
		} else {
			paint.setStrokeWidth(1);
			paint.setPathEffect(dPathEffect);
		}
		canvas.drawLine(xL, strengthY, xL + width, strengthY, paint);
		paint.setColor(c.getFontColor());
		// The label is the value at this height, max minus span times pct: for a 0..100 range and
		// pct 0.25 it reads 75, drawn 3 px from the left edge and 2 px above the line.
		if(showLabel) {
		//Draw Text
			String dLabelText = NumberFormatter.format(c.max() - ((c.max()- c.min()) * strengthPct), c.getLabelDigits());
			
			float fSize = getTextSize(c);
			paint.setTextSize(fSize);
			paint.setStyle(Style.FILL);
			canvas.drawText(dLabelText, xL + 3, strengthY -2 , paint);
		}
	}
	
	private float[] getHistoryValues(Gauge c){
		float drawWidth = c.getWidth();
		float borderWidth = c.getBorderWidth();
		float kSpace = pointSpacing;
		float[] values = history.getValues();

		if(values.length == 0)
			values = new float[] {0};
		return values;
	}
	
	private static float getTextSize(Gauge c){
		float tSizeAdj = 12;
		// Below 168 px of height the text is a fixed 12; from there it grows as height/14, which
		// also gives 12 at exactly 168, so the size has no jump. The gauge's font adjustment is
		// added on top.
		if(c.getHeight() >= 168)
			tSizeAdj = c.getHeight() / 14;
		
		return tSizeAdj + c.getFontSizeAdjustment();
	}
	
	private void drawBackgroundImage(Canvas canvas, Gauge c){
		if(c.getBackgroundImageFileName()==null || c.getBackgroundImageFileName().length() <= 0 ){
			return;
		}
		
		Bitmap img = ImageCache.getInstance().load(c.getBackgroundImageFileName());
		if(img != null){
			Rect clipRect = canvas.getClipBounds();
			// The scale factors stretch the image to the gauge's full width and height, so aspect
			// ratio is not kept and w and h equal the gauge size; the centring offsets then come
			// out to zero apart from rounding.
			if(bitmapBounds == null){
				float scaleX = (float) c.getWidth() / (float) img.getWidth();
				float scaleY = (float) c.getHeight() / (float) img.getHeight();
				float w = img.getWidth() * scaleX;
				float h = img.getHeight() * scaleY;
				
				int xL = clipRect.left;
				int yL = clipRect.top;
				xL += Math.round((c.getWidth()-w)/2);
				yL += Math.round((c.getHeight()-h)/2); 
				
				bitmapBounds = new Rect(xL,yL, Math.round(w) + xL, Math.round(h) + yL);
			}
			
			canvas.save();
			// Drawing is limited to the clip path, and save/restore keeps that clip from affecting
			// the later layers.
			canvas.clipPath(getClipPath(c), Op.INTERSECT);
			canvas.drawBitmap(img, null, bitmapBounds, paint);
			canvas.restore();
		}
	}
	
	private void drawTitle(Canvas canvas, Gauge c){
		float fSize = getTextSize(c);
		paint.setTextSize(fSize);
		
		Rect rect = canvas.getClipBounds();
		String title = c.title();
		// Units are appended in parentheses, e.g. title Speed with units km/h becomes Speed(km/h).
		if(! c.getUnits().equals("")){
			title += "(" + c.getUnits() + ")";
		}
		
		if(title.length() > 0 ){
			float textWidth = paint.measureText(title);
			// Half the spare width is added to the canvas left edge to centre the text; the
			// baseline sits one text size below the inner top.
			float x = c.getWidth() - textWidth;
			float tXLeft = (x/2) + rect.left;
			paint.setTypeface(FontCache.getInstance().getTypeface(c.getFontFamily(), Typeface.NORMAL));
			canvas.drawText(title, tXLeft, rect.top + c.getBorderWidth() + fSize, paint);
		}
	}
	
	private void drawHistoryTrace(Canvas canvas, Gauge c){
		float drawWidth = c.getWidth();
		float borderWidth = c.getBorderWidth();
		float kSpace = pointSpacing;
		// getValues returns one entry per buffer slot, so slots never written hold 0 and are
		// plotted as 0.
		float[] values = history.getValues();
		if(values.length == 0)
			values = new float[] {0};
		
		if(values.length > 0){
			Rect rect = canvas.getClipBounds();
			float nPosRange = c.getHeight() - borderWidth * 2;
			
			//Rightmost valid position, where the most recent value (index 0) is drawn
			float uXLeft = rect.left + drawWidth - borderWidth;
			
			// The path object is reused, so it is cleared before each rebuild.
			trace.reset();
			//Draw the trace from the oldest value at the left to the most recent one at the right.
			for(int outerIndex=values.length-1; outerIndex >= 0 ;outerIndex--){
				// Index 0, the newest, sits at uXLeft and older samples step left by pointSpacing.
				// With width 200, border 5 and spacing 2, draw sets capacity to 96, so index 95
				// lands at left + 195 - 190 = left + 5, the inner left edge.
				float iX = uXLeft - (outerIndex * pointSpacing);
                // For min 0, max 100 and value 75 this gives 0.75; with height 100 and border 5
                // (range 90), y becomes top + 100 - 67.5 - 5 = top + 27.5.
                float valuePct = (float) ((values[outerIndex] - c.min()) / (c.max() - c.min()));
                //invert the position so the low end of the range is drawn at the bottom
                float traceY;
                // Clamp values outside the gauge range to the edges
                if (valuePct > 1.0) {
                    traceY = rect.top + borderWidth;
                } else if (valuePct < 0.0) {
                    traceY = (rect.top + c.getHeight() - borderWidth);
                } else {
                    traceY = rect.top + c.getHeight() - valuePct * nPosRange - borderWidth;
                }
				// The oldest point starts the path and every newer one extends it.
				if(outerIndex == values.length - 1)
					trace.moveTo(iX, traceY);
				else
					trace.lineTo(iX, traceY);
			}
			
			paint.setColor(c.getNeedleColor());
			paint.setStyle(Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			canvas.drawPath(trace, paint);
		}
	}
	
	private static void drawTrim(Canvas canvas, Gauge c){
		if(c.getBorderWidth() > 0 && Color.alpha(c.getTrimColor()) > 0){
			GradientPainter.drawDoubleGradientRect(canvas, c.getTrimColor(), c.getBorderWidth());	
		}
	}
	
	private void drawGridLines(Canvas canvas, Gauge c){
		//Base this on Height
		int gridDensityBase;
		boolean fineGrid;
		// Short gauges use a finer base density and label only every other line.
		if (c.getHeight() < 150) {
		    gridDensityBase = 20;
		    fineGrid = true;
		} else {
		    gridDensityBase = 40;
		    fineGrid = false;
		}
		
		float numberSpacing = 1f;
		// Halves the spacing while each band stays taller than the base. At height 200, ratios 2
		// and 4 pass (100 and 50 exceed 40) and 8 fails (25), leaving spacing 0.25 and lines at
		// 0.25, 0.5, 0.75 and 1. At most twice the base, spacing stays 1 and only the bottom line
		// is drawn.
		for(int spaceRatio=2;c.getHeight() / spaceRatio > gridDensityBase;spaceRatio = spaceRatio * 2){
			numberSpacing = (c.getHeight() / spaceRatio) / (float) c.getHeight();
		}
		boolean labelLine = true;
		for(double xPct = numberSpacing; xPct <= 1 ; xPct = xPct + numberSpacing){
			// On a fine grid labelLine flips before each line, so the first line is unlabelled and
			// dashed, the second labelled, and so on.
			if (fineGrid) {
			//fineGrid - draw labels on every other line.
			    if (labelLine) {
			        labelLine = false;
			    } else {
			        labelLine = true;
			    }
			} else {
			    labelLine = true;
			}
			drawGridLine(canvas, c, xPct, labelLine);
		}
		
		//draw text top
		float fSize = getTextSize(c);
		String topText = NumberFormatter.format(c.max(), c.getLabelDigits());
		Rect rect = canvas.getClipBounds();
		paint.setTextSize(fSize);
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		// The max label goes at the top, which the loop never reaches because it starts one
		// spacing below it.
		canvas.drawText(topText, rect.left + 3 + c.getBorderWidth(), fSize + c.getBorderWidth(), paint);
	}
	
	@Override
	public Path getClipPath(DashboardComponent c) {
		// Built once and cached until reset. Backgrounds with alpha above 200 clip to the
		// component bounds; otherwise the clip is a 1x1 rectangle at the origin.
		if(clipPath.isEmpty()){
			if(Color.alpha(((Gauge)c).getBackColor()) > 200){
				clipPath.addRect(c.getX(), c.getY(), c.getRight(), c.getBottom(), Direction.CW);					
			} else {
				clipPath.addRect(0, 0, 1, 1, Direction.CW);										
			}
		}
		return clipPath;
	}

	@Override
	public String getName() {
		return "Histogram";
	}

	@Override
	public boolean isOpaque() {
		return false;
	}
	
	@Override
	public void draw(Canvas canvas, Gauge c) {
		//draw Background
		if(Color.alpha(c.getBackColor()) > 0){
			canvas.drawColor(c.getBackColor());
		}
		drawBackgroundImage(canvas, c);
		// One sample per pointSpacing pixels of inner width, plus one: width 200, border 5 and
		// spacing 2 give round(1 + 190/2) = 96.
		history.setCapacity(Math.round(1 + (c.getWidth() - (c.getBorderWidth() * 2))/ pointSpacing));
		drawTrim(canvas, c);
		drawGridLines(canvas, c);
		drawTitle(canvas, c);
	}
	
	@Override
	public void drawOverlay(Canvas canvas, Gauge c) {
		drawHistoryTrace(canvas, c);			
	}
	
	@Override
	public Path getPath(DashboardComponent c) {
		if(needlePath == null)
			needlePath = new SerialPath();
		
		// Built from the component bounds once and reused until reset empties it.
		if(needlePath.isEmpty()){
			needlePath.addRect(c.getX(), c.getY(), c.getRight(), c.getBottom(), Direction.CW);
		}
		return needlePath;
	}

	@Override
	public void prepare(Gauge c) {
		// Turns on value capture for the gauge and keeps the returned buffer; draw and drawOverlay
		// both read it.
		history = c.setCaptureHistoricalData(true);
		
	}

	@Override
	public void reset() {
		// Clearing these caches makes the image bounds, clip path and needle path be rebuilt from
		// the gauge's current geometry on their next use.
		bitmapBounds = null;
		clipPath.reset();
		if(needlePath == null)
			needlePath = new SerialPath();
		needlePath.reset();
	}
}
