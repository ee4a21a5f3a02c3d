/*
 * Routes controller messages to the user through ConnectionManager2 and StatusReporter. The
 * messages list remembers texts already shown for repeating messages and settings conflicts and is
 * emptied on each connect, so each such text shows at most once per connection. Important messages
 * show every time. Status text goes to showStatus when it is long and to StatusReporter otherwise.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.StatusReporter;
import com.solveVan.controller.ControllerConfiguration;
import com.solveVan.controller.ControllerConnectionListener;
import com.solveVan.controller.ControllerErrorListener;
import com.solveVan.controller.ControllerMessageListener;
import com.solveVan.controller.ControllerStatusListener;

import java.util.ArrayList;

public final class MessageLogListener implements ControllerConnectionListener, ControllerMessageListener,
        ControllerStatusListener, ControllerErrorListener {
    /**
     * Raw list of strings shown since the last connect; contains scans it item by item with
     * equals.
     */
    ArrayList messages = new ArrayList();
    
    @Override
    public final void reset() {
    }

    @Override
    public final boolean importantMessage(String str) {
        ConnectionManager2.getInstance().showMessage("Important", str);
        return true;
    }

    @Override
    public final boolean controllerConnected(String str, ControllerConfiguration ejVar) {
        // Emptying the list here lets repeated texts show again on the next connection.
        messages.clear();
        return true;
    }

    @Override
    public final void repeatingMessage(String message) {
        if(!messages.contains(message)){
            ConnectionManager2.getInstance().showMessage("Important", message);
            messages.add(message);
        }
    }

    @Override
    public final void statusMessage(String str) {
        // A 76-character text goes to showStatus; 75 characters or fewer go to StatusReporter.
        if(str.length() > 75){
            ConnectionManager2.getInstance().showStatus(str);
        }else{
            StatusReporter.getInstance().report(str);
        }
    }

    @Override
    public final void settingsConflict(String str) {
        if(!messages.contains(str)){
            String message = "There are settings that conflict and the firmware does not know how to handle them. To resolve this you must either correct the problem in TunerStudio or load an msq that corrects the problem, then power cycle the controller.\nThe reported problem is:\n" + str;
            ConnectionManager2.getInstance().showMessage("Settings Configuration Error", message);
        }
        // The text is added even when already present, so the list can hold duplicates; only the
        // first occurrence shows the dialog.
        messages.add(str);
        
    }

    @Override
    public final void controllerDisconnected() {
    }
}
