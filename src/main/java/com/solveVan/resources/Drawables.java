package com.solveVan.resources;

import com.solveVan.R;

/**
 * Drawables, named as the code reads them.
 */
public final class Drawables {
	public static final int fileIconDefault = R.drawable.file_icon_default;
	public static final int fileIconNone = R.drawable.file_icon_none;
	public static final int fileIconLocal = R.drawable.file_icon_local;
	public static final int fileIconRemote = R.drawable.file_icon_remote;
	public static final int fileIconShared = R.drawable.file_icon_shared;
}
