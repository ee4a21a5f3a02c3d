/*
 * Static drawing helpers that paint gradient borders and fills on a Canvas, using ColorUtils to
 * derive lighter and darker shades of a base color. The rectangle helpers take their bounds from
 * the canvas clip and the arc helper from a given Rect; each returns the canvas it was given.
 */
package com.solveVan.android.dashboard;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public final class GradientPainter {
	
	/**
	 * Shared by drawGradientRect, drawGradientArc and drawDoubleGradientRect; each sets its own
	 * style, width and shader, but anti-aliasing turned on by drawGradientArc stays on for later
	 * rectangle calls.
	 */
	private static Paint paint = new Paint();
	
	/**
	 * Strokes a border just inside the clip bounds with a diagonal gradient from a lighter to a
	 * darker shade of fillColor.
	 */
	public static Canvas drawGradientRect(Canvas canvas, int fillColor, float borderWidth){
		
		Rect rect = canvas.getClipBounds();
		
		int gradientColor1 = ColorUtils.lighten(fillColor);
		int gradientColor2 = ColorUtils.darken(fillColor);
		
		LinearGradient lg = new LinearGradient(rect.left, rect.top,
				rect.right,rect.bottom,
						new int[] { gradientColor1, gradientColor2 }, null,
						 Shader.TileMode.CLAMP);

		
		paint.setStyle(Paint.Style.STROKE);
		
		
		paint.setStrokeWidth(borderWidth);
		
		paint.setShader(lg);
		
		// A stroke is centred on its path, so a half-width inset keeps it inside: width 4 puts the
		// path 2 px in, covering 0 to 4 px.
		float correction = borderWidth * .5f;
		
		canvas.drawRect(rect.left + correction, rect.top + correction,rect.right - correction, rect.bottom - correction, paint);

		return canvas;
	}
	
	/**
	 * Uses its own Paint, so the shared one is left untouched.
	 */
	public static Canvas drawCenterHighlight(Canvas canvas, int colorA, int colorB){
		
		Paint paint = new Paint();
		
		float width = canvas.getWidth();
		
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		int height = canvas.getHeight();
		
		// Both endpoints share x, so the gradient is purely vertical: colorB in the top and bottom
		// 2% of the height, blending to colorA at 75%.
		LinearGradient lg = new LinearGradient(width * .75f, 0, width*.75f, height,
						new int[] {colorB, colorA, colorB }, new float[] { .02f, .75f, .98f },
						 Shader.TileMode.CLAMP);
		
		paint.setShader(lg);
		
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
		
		return canvas;
		
	}
	
	
	/**
	 * Draws two concentric arc strokes, each half the border width: the outer one light to dark
	 * and the inner one dark to light, passing lighten and darken true so very bright or dark
	 * colors still show contrast.
	 */
	public static Canvas drawGradientArc(Canvas canvas, Rect rect, int fillColor, float borderWidth, float angle, float sweepAngle){
		
		Canvas c = canvas;
		
		int gradientColor1 = ColorUtils.lighten(fillColor, true);
		int gradientColor2 = ColorUtils.darken(fillColor, true);
		
		paint.setAntiAlias(true);
		
		 LinearGradient lg = new LinearGradient(rect.left, rect.top,
				 rect.right,rect.bottom,
						new int[] { gradientColor1, gradientColor2 }, null,
						 Shader.TileMode.CLAMP);
		
		 LinearGradient lg2 = new LinearGradient(rect.left, rect.top,
				 rect.right,rect.bottom,
						new int[] { gradientColor2, gradientColor1 }, null,
						 Shader.TileMode.CLAMP);
		 
		paint.setStyle(Paint.Style.STROKE);
		
		
		paint.setStrokeWidth(borderWidth / 2);
		
		paint.setShader(lg);
		
		// With width 8, strokes of 4 px centred 2 px and 6 px in cover 0–4 and 4–8, filling a band
		// exactly borderWidth wide.
		c.drawArc(new RectF(rect.left + (borderWidth*.25f), rect.top + (borderWidth*.25f),
				rect.right - (borderWidth*.25f), rect.bottom - (borderWidth*.25f))
		, angle, sweepAngle, false, paint );
		
		
		paint.setShader(lg2);
		c.drawArc(new RectF(rect.left + (borderWidth*.75f), rect.top + (borderWidth*.75f),
							rect.right - (borderWidth*.75f), rect.bottom - (borderWidth*.75f))
					, angle, sweepAngle, false, paint );

		return c;
	}
	
	/**
	 * Same two-stroke layout as drawGradientArc, but on the clip rectangle and with the plain
	 * lighten and darken shades.
	 */
	public static Canvas drawDoubleGradientRect(Canvas canvas, int fillColor, float borderWidth){
		
		Rect rect = canvas.getClipBounds();
		
		int gradientColor1 = ColorUtils.lighten(fillColor);
		int gradientColor2 = ColorUtils.darken(fillColor);
		
		LinearGradient lg = new LinearGradient(rect.left, rect.top,
				rect.right,rect.bottom,
						new int[] { gradientColor1, gradientColor2 }, null,
						 Shader.TileMode.CLAMP);
		
		 LinearGradient lg2 = new LinearGradient(rect.left, rect.top,
				 rect.right,rect.bottom,
						new int[] { gradientColor2, gradientColor1 }, null,
						 Shader.TileMode.CLAMP);
		 
		paint.setStyle(Paint.Style.STROKE);
		
		
		paint.setStrokeWidth(borderWidth / 2);
		
		paint.setShader(lg);
		
		float correction = borderWidth * .25f;
		
		canvas.drawRect(rect.left + correction, rect.top + correction,rect.right - correction, rect.bottom - correction, paint);

		paint.setShader(lg2);
		
		correction = borderWidth * .75f;
		canvas.drawRect(rect.left + correction, rect.top + correction,rect.right - correction, rect.bottom - correction, paint);

		
		return canvas;
	}
	
}
