package com.solveVan.resources;

import com.solveVan.R;

/**
 * Layouts, named as the code reads them.
 */
public final class Layouts {
	public static final int fileManager = R.layout.file_manager;
}
