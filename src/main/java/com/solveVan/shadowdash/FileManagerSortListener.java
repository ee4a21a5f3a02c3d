/*
 * Click handler that tells FileManagerActivity to sort its files.
 */
package com.solveVan.shadowdash;

import android.view.View;

final class FileManagerSortListener implements View.OnClickListener {
    final FileManagerActivity activity;
    
    FileManagerSortListener(FileManagerActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.sortFiles();
    }

}
