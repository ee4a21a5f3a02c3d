/*
 * Paints a two-state indicator: a value of exactly zero draws the off state and any other value
 * draws the on state, each with its own background colour, optional image and label. The label
 * size and each image rectangle are worked out on first use and cached, and later draws reuse them
 * until reset clears them. isOn reports the state drawn last, and no outline path is provided.
 */
package com.solveVan.android.dashboard.renderers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.GradientPainter;
import com.solveVan.android.dashboard.Indicator;
import com.solveVan.android.dashboard.fonts.FontCache;

import java.io.Serializable;

public class RectangleIndicatorPainter implements IndicatorPainter, Serializable{
	private static final long serialVersionUID = 3334080576634362289L;
	public static String displayName = "Basic Rectangle Indicator";
		
	SerialPaint paint = new SerialPaint();

	boolean on = false;
	

	Bitmap bitmapCache = null;

	/**
	 * A negative value marks the size as not yet computed; reset sets it back to -1.
	 */
	float cachedTextSize = -1;
	float padding = 3f;
	
	SerialPath path = new SerialPath();
	Rect onBounds = null;
	Rect offBounds = null;
	
	/**
	 * Starts at the height less both paddings and shrinks by 10% until both labels are narrower
	 * than the padded width, or until the size reaches 1 or below, where it stops even if they
	 * still don't fit; a 40 px tall box starts at 34, then tries 30.6, 27.54 and so on.
	 */
	private float fitTextSize(Indicator d){
		if(cachedTextSize > 0){
			return cachedTextSize;
		}
		//Make sure it doesn't run above the height
		float maxSize = d.getHeight() - padding * 2;
		float maxWidth = d.getWidth() - padding * 2;
		float textSize = maxSize;
		boolean fits = false;
		//Compute font size that fits text in box
		while(!fits){
			paint.setTextSize(textSize);
			if(paint.measureText(d.getOnText()) < maxWidth && paint.measureText(d.getOffText()) < maxWidth){
				fits = true;
				cachedTextSize = textSize;
			} else if(textSize > 1){
				textSize *= 0.9f;
			} else {
				fits = true;
				cachedTextSize = textSize;
			}
		}
		
		return cachedTextSize;
	}
	

	private static float bitmapScale(Indicator dash, Bitmap bitImage){
		float scale = 1;
		
		if(bitImage != null){
			// Float divisions, so an image larger than the indicator scales down.
			float widthScale = (float) dash.getWidth() / bitImage.getWidth();
			float heightScale = (float) dash.getHeight() / bitImage.getHeight();
			
			// The smaller ratio makes the image fit in both directions: a 100x50 indicator and a
			// 200x200 image give 0.5 and 0.25, so the image is drawn at 50x50.
			if(widthScale < heightScale){
				scale = widthScale;
			} else {
				scale = heightScale;
			}
		}

		return scale;
	}
	
	private void drawState(Canvas canvas, Indicator d, float nextState){
		paint.setAntiAlias(true);
		int backColor;
		
		// Only exactly zero selects the off state; negative values and NaN draw the on state.
		if(nextState == 0.0){
			backColor = d.getOffBackgroundColor();
		} else {
			backColor = d.getOnBackgroundColor();
		}
		
		canvas.drawColor(backColor);
		
		GradientPainter.drawGradientRect(canvas, backColor, padding);
	  
		
		if(nextState == 0){
			Bitmap bitImage = d.offImage();

			if(bitImage != null){
				if(offBounds == null){
					Rect bounds = canvas.getClipBounds();

					float scale = bitmapScale(d, bitImage);
					
					float bitWidth = bitImage.getWidth() * scale;
					float bitHeight = scale * bitImage.getHeight();

					// Centred within the indicator and offset by the clip origin; for the 50x50
					// image in a 100x50 box, left is 25 and top is 0 past that origin.
					int bitLeft = Math.round((d.getWidth() - bitWidth) / 2) + bounds.left;
					int bitTop = bounds.top + Math.round((d.getHeight() - bitHeight) / 2);
					int bitRight = Math.round(bitWidth) + bitLeft;
					int bitBottom = Math.round(bitHeight) + bitTop;

					offBounds = new Rect(bitLeft, bitTop, bitRight, bitBottom);
				}
			    canvas.drawBitmap(bitImage, null, offBounds, paint);
			}
			
			drawText(canvas, d.getOffText(), d, d.getOffTextColor());
			on = false;
		} else {
			Bitmap bitImage = d.onImage();
			
			if(bitImage != null){
				if(onBounds == null){
					Rect bounds = canvas.getClipBounds();

					float scale = bitmapScale(d, bitImage);
					
					float bitWidth = bitImage.getWidth() * scale;
					float bitHeight = scale * bitImage.getHeight();

					int bitLeft = Math.round((d.getWidth() - bitWidth) / 2) + bounds.left;
					int bitTop = bounds.top + Math.round((d.getHeight() - bitHeight) / 2);
					int bitRight = Math.round(bitWidth) + bitLeft;
					int bitBottom = Math.round(bitHeight) + bitTop;

					onBounds = new Rect(bitLeft, bitTop, bitRight, bitBottom);
				}	
			    canvas.drawBitmap(bitImage, null, onBounds, paint);
			}

			
			drawText(canvas, d.getOnText(), d, d.getOnTextColor());
			on = true;
		}
		
	}
	
	private void drawText(Canvas canvas, String text, Indicator d, int color){
		paint.setColor(color);
     	Rect bounds = canvas.getClipBounds();
 
		float textSize = fitTextSize(d);
		paint.setTypeface(FontCache.getInstance().getTypeface(d.getFontFamily(), Typeface.NORMAL));
		paint.setTextSize(textSize);

		float textLeft = (d.getWidth() - paint.measureText(text)) / 2;
		float textTop = d.getHeight() / 2f;
		// The baseline drops 0.36 of the text size below the middle so the glyphs sit roughly
		// centred; at height 40 and size 20 it lands at 27.
		int baseLine = (int) (textTop + textSize * .36);
		canvas.drawText(text, textLeft + bounds.left, baseLine + bounds.top, paint);

	}

	@Override
	public final void reset() {
		cachedTextSize = -1;
		onBounds = null;
		offBounds = null;
		path.reset();
	}

	@Override
	public final boolean isOn() {
		// Reports the state that was last drawn.
		return on;
	}

	@Override
	public final void clearState() {

	}

	@Override
	public final String getName() {
		return displayName;
	}

	@Override
	public final Path getPath(DashboardComponent dash) {
		return null;
	}

	@Override
	public final void draw(Canvas canvas, Indicator dash) {
		drawState(canvas, dash, dash.getValue());
	}

	@Override
	public final Path getOutlinePath(DashboardComponent c) {
		return null;
	}

}
