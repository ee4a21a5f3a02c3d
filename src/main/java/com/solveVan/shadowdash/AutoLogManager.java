package com.solveVan.shadowdash;

import com.solveVan.events.EventMonitor;
import com.solveVan.events.builtin.AutoLogEvents;

/**
 * Single shared instance that connects the auto-log start and stop events to logging.
 */
public final class AutoLogManager {
    private static AutoLogManager instance = null;
    static String logStartEvent = AutoLogEvents.autoLogStart;
    static String logStopEvent = AutoLogEvents.autoLogStop;
    
    private AutoLogManager(){}
    
    /**
     * Lazy set-up with no locking, so concurrent first calls may each create an instance.
     */
    public static AutoLogManager getInstance(){
        if(instance == null){
            instance = new AutoLogManager();
        }
        return instance;
    }
    
    /**
     * Every call adds another pair of listeners, so calling it twice starts and stops logging
     * twice per event.
     */
    public final void registerAutoLogging(){
        EventMonitor.getInstance().getEvent("", logStartEvent).addListener(new AutoLogStartCallback(this));
        EventMonitor.getInstance().getEvent("", logStopEvent).addListener(new AutoLogStopCallback(this));
    }

}
