/*
 * Wires the dashboard's listeners to whichever response handler becomes active and unwires them on
 * deactivation. Activation registers the data hub singleton, a message log listener, a dashboard
 * connection listener and a log data collector on the handler, its controller, the MessageCenter
 * and the ConfigListenerRegistry. Deactivation removes the same set and also applies unit labels
 * to the handler. The four listener objects are created once per module and reused for every
 * handler.
 */
package com.solveVan.shadowdash;

import com.solveVan.comm.ChannelValueListener;
import com.solveVan.comm.ConfigListenerRegistry;
import com.solveVan.comm.DataListener;
import com.solveVan.comm.ErrorMessageListener;
import com.solveVan.comm.MessageCenter;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.comm.ResponseHandlerListener;
import com.solveVan.comm.StatusMessageListener;

public final class ShadowDashModule implements ResponseHandlerListener {
    /**
     * One object serving two listener roles; the casts pick which addListener and removeListener
     * overload is called.
     */
    DataListenerHub connectionSingleton = DataListenerHub.getInstance();
    MessageLogListener telemetryListener = new MessageLogListener();
    DashboardConnectionListener configListener = new DashboardConnectionListener();
    LogDataCollector logListener = new LogDataCollector();

    @Override
    public void responseHandlerCreated(ResponseHandler handler) {
    }

    @Override
    public void responseHandlerActivated(ResponseHandler handler) {
        handler.addListener((ChannelValueListener) connectionSingleton);
        handler.addListener((DataListener) connectionSingleton);
        MessageCenter.getInstance().addListener((StatusMessageListener) telemetryListener);
        MessageCenter.getInstance().addListener((ErrorMessageListener) telemetryListener);
        handler.getController().addListener(telemetryListener);
        handler.getController().addListener(configListener);
        // Registered under the handler's name, so the removal in responseHandlerDeactivated must
        // see the same name.
        ConfigListenerRegistry.getInstance().addListener(handler.getName(), telemetryListener);
        handler.addListener(logListener);
    }

    @Override
    public void responseHandlerDeactivated(ResponseHandler handler) {
        handler.removeListener((ChannelValueListener) connectionSingleton);
        handler.removeListener((DataListener) connectionSingleton);
        MessageCenter.getInstance().removeListener((StatusMessageListener) telemetryListener);
        MessageCenter.getInstance().removeListener((ErrorMessageListener) telemetryListener);
        ConfigListenerRegistry.getInstance().removeListener(handler.getName(), telemetryListener);
        handler.getController().removeListener(telemetryListener);
        handler.getController().removeListener(configListener);
        // Unit labels are applied during teardown, after the controller listeners are removed and
        // before the log collector is detached.
        AppSettings.getInstance().applyUnitLabels(handler);
        handler.removeListener(logListener);
    }
}
