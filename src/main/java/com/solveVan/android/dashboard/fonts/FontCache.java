/*
 * Hands out typefaces by family and style, creating each pair once and keeping it for the life of
 * the process; synchronized so threads share one map.
 */
package com.solveVan.android.dashboard.fonts;

import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Creates each typeface once by family and style; no family gives the default typeface.
 */
public final class FontCache {

	private static final FontCache instance = new FontCache();

	private final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public static FontCache getInstance() {
		return instance;
	}

	public final synchronized Typeface getTypeface(String family, int style) {
		if (family == null || family.length() == 0) {
			return Typeface.defaultFromStyle(style);
		}
		// For example "serif" with style 1 gives the key "serif/1".
		String key = family + "/" + style;
		Typeface typeface = typefaces.get(key);
		if (typeface == null) {
			typeface = Typeface.create(family, style);
			typefaces.put(key, typeface);
		}
		return typeface;
	}
}
