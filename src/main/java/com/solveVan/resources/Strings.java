package com.solveVan.resources;

import com.solveVan.R;

/**
 * Texts of the device picker, named as the code reads them.
 */
public final class Strings {
	public static final int none_paired = R.string.none_paired;
	public static final int scanning = R.string.scanning;
}
