/*
 * Derives darker and lighter shades by scaling a color's red, green and blue by a factor, clamped
 * to 0–255 with alpha kept.
 */
package com.solveVan.android.dashboard;

import android.graphics.Color;

public final class ColorUtils {
	
	public static int darken(int color) {
		return darken(color, false);
	}

	private static int scaleColor(int color, float factor){
		return Color.argb(Color.alpha(color), clampChannel(Color.red(color), factor),
				clampChannel(Color.green(color), factor)
				, clampChannel(Color.blue(color), factor));
	}
	
	public static int darken(int color, boolean darkenDark) {
		int newColor = 0;
		
		// A channel sum above 650 counts as very bright: white sums to 765 and is scaled by 0.65,
		// giving 165 per channel.
		if (darkenDark	&& (Color.blue(color) + Color.red(color) + Color.green(color)) > 650) {
			newColor = scaleColor(color, 0.65f);
		} else {
			newColor = scaleColor(color, 0.82f);
		}

		return newColor;
	}

	public static int lighten(int color) {
		return lighten(color, false);
	}
	
	private static int clampChannel(int color, float factor){
		float newColor = color * factor;
		
		if(newColor > 255)
			newColor = 255;
		else if(newColor < 0)
			newColor = 0;
		
		// The cast truncates, so 200 × 0.82 = 164.0 gives 164 and 100 × 1.2 = 120.0 gives 120.
		return (int) newColor;
	}

	public static int lighten(int color, boolean lightenDark) {
		int newColor = 0;

		int brightness = Color.blue(color) + Color.red(color) + Color.green(color);
		
		// Scaling a near-black color would keep it dark, so it becomes a flat grey instead: black
		// sums to 0, plus 250 gives 83 per channel.
		if(lightenDark && brightness < 150){
			brightness += 250;
			newColor = Color.rgb(brightness / 3, brightness / 3, brightness / 3);
		} else {
			newColor = scaleColor(color, 1.2f);
		}

		return newColor;
	}
	
}
