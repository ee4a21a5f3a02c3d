/*
 * Holds a private check that the active controller exists and is ready; because it is private,
 * only code inside this class can call it.
 */
package com.solveVan.shadowdash;

public final class ControllerReadyCheck {
    
    private static boolean isControllerReady() {
        if (ConnectionManager.getInstance().getActiveController() != null) {
            if (ConnectionManager.getInstance().getActiveController().isReady())
                return true;
        }
        return false;
    }

}
