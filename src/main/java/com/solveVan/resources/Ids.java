package com.solveVan.resources;

import com.solveVan.R;

/**
 * View ids, named as the code reads them.
 */
public final class Ids {
	public static final int fileCount = R.id.fileCount;
	public static final int freeSpace = R.id.freeSpace;
	public static final int totalSize = R.id.totalSize;
	public static final int uploadButton = R.id.uploadButton;
	public static final int actionButton = R.id.actionButton;
	public static final int buttonLayout = R.id.buttonLayout;
	public static final int folderSpinner = R.id.folderSpinner;
	public static final int folderLayout = R.id.folderLayout;
	public static final int logo = R.id.logo;
}
