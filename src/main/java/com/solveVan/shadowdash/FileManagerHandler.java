/*
 * Handler that holds a FileManagerActivity and adds no message handling of its own.
 */
package com.solveVan.shadowdash;

import android.os.Handler;

final class FileManagerHandler extends Handler{

	final FileManagerActivity activity;
	
	FileManagerHandler(FileManagerActivity activity){
		this.activity = activity;
	}
	
}
