package com.solveVan.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers.
 */
public final class TextUtils {

	private TextUtils() {
	}

	/**
	 * The current time to the second, in a form that file names can hold (2024-05-31_17.04.09).
	 */
	public static String timestamp() {
		// Locale.US keeps Western digits whatever the device language; HH is 24-hour time.
		return new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss", Locale.US).format(new Date());
	}

	/**
	 * Whether both texts are equal ignoring case, or both are null.
	 */
	public static boolean sameText(String a, String b) {
		// Two nulls count as equal; null against any text does not.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
