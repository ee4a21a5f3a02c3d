package com.solveVan.resources;

import com.solveVan.R;

/**
 * Title and message strings of dialogs and screens, named as the code reads them.
 */
public final class Text {
	public static final int create_user_title = R.string.create_user_title;
	public static final int select_device = R.string.select_device;
	public static final int none_found = R.string.none_found;
}
