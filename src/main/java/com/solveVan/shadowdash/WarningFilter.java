/*
 * Filters log messages so that only those with code 3 reach the user, shown as a "Warning" dialog
 * through ConnectionManager2. Repeats of a text already in the list are held back.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.logging.LogListener;

import java.util.ArrayList;

public final class WarningFilter implements LogListener {
    ArrayList warnings = new ArrayList();
    long lastWarningTime = 0;
    
    private void clearStaleWarnings(){
        if(System.currentTimeMillis() - lastWarningTime > 120000){
            warnings.clear();
        }
    }
    
    private void addWarning(String warningMessage){
        warnings.add(warningMessage);
        lastWarningTime = System.currentTimeMillis();
    }
    
    // Shows each level 3 message once; the list is forgotten after two quiet minutes.
    @Override
    public final void log(int warningCode, String messageString){
        // The window is measured from the last warning shown. With one shown at 0 s, a repeat at
        // 90 s is dropped, and one at 130 s clears the list and shows again.
        if(System.currentTimeMillis() - lastWarningTime > 120000){
            warnings.clear();
        }
        if(warningCode == 3){
            if(!warnings.contains(messageString)){
                warnings.add(messageString);
                // Only a newly shown warning moves the timer, so dropped repeats do not extend the
                // window.
                lastWarningTime = System.currentTimeMillis();
                ConnectionManager2.getInstance().showMessage("Warning", messageString);
            }
        }
    }
}
