package com.solveVan.shadowdash;

import com.solveVan.autolog.LogTrigger;
import com.solveVan.autolog.LogTriggerManager;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.events.EventMonitor;
import com.solveVan.events.builtin.AutoLogEvents;

import java.util.HashMap;
import java.util.Map;

/**
 * Single shared instance that connects the auto-log start and stop events to logging.
 */
public final class AutoLogManager {
    private static AutoLogManager instance = null;
    static String logStartEvent = AutoLogEvents.autoLogStart;
    static String logStopEvent = AutoLogEvents.autoLogStop;
    private boolean registered = false;
    /** The trigger at work on each engine definition's controller, by definition id. */
    private final Map<String, LogTrigger> activeTriggers = new HashMap<String, LogTrigger>();
    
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
     * Adds the pair of listeners that start and stop logging on the events, and the listener that
     * puts each definition's stored trigger to work as it becomes active. Later calls do nothing.
     */
    public final synchronized void registerAutoLogging(){
        if(registered){
            return;
        }
        registered = true;
        EventMonitor.getInstance().getEvent("", logStartEvent).addListener(new AutoLogStartCallback(this));
        EventMonitor.getInstance().getEvent("", logStopEvent).addListener(new AutoLogStopCallback(this));
        ControllerRegistry.getInstance().addListener(new AutoLogHandlerListener(this));
    }

    /**
     * Puts the trigger that LogTriggerManager holds for the definition id to work on its
     * controller, in place of the one at work; a manual trigger leaves none. The definition's
     * events start again from false.
     */
    public final synchronized void reload(String id){
        registerAutoLogging();
        ResponseHandler handler = ControllerRegistry.getInstance().getHandler(id);
        LogTrigger previous = activeTriggers.remove(id);
        if(previous != null && handler != null){
            handler.getController().removeListener(previous);
        }
        EventMonitor.getInstance().setState(id, logStartEvent, false);
        EventMonitor.getInstance().setState(id, logStopEvent, false);
        LogTrigger trigger = LogTriggerManager.getInstance().getTrigger(id);
        if(handler != null && trigger != null && !trigger.isManual()){
            handler.getController().addListener(trigger);
            activeTriggers.put(id, trigger);
        }
    }

}
