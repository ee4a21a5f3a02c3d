/*
 * Ties a controller's lifetime to the connection manager. When a response handler becomes active,
 * its controller is pointed at the current link and the manager singleton is registered for found,
 * communication and status callbacks; deactivation removes those three registrations. Creation is
 * ignored, so only activation and deactivation have any effect.
 */
package com.solveVan.shadowdash;

import com.solveVan.comm.CommStatusListener;
import com.solveVan.comm.CommunicationListener;
import com.solveVan.comm.ControllerFoundListener;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.comm.ResponseHandlerListener;

final class ConnectionLifecycleListener
        implements ResponseHandlerListener
{
    final ConnectionManager manager;

    ConnectionLifecycleListener(ConnectionManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void responseHandlerCreated(ResponseHandler handler) {
    }

    @Override
    public void responseHandlerActivated(ResponseHandler handler) {
        // A controller that becomes active uses the link that is already open.
        handler.getController().setConnection(this.manager.getCurrentConnection());
        // The manager is added in three listener roles, and each one is undone in
        // responseHandlerDeactivated so the manager stops getting callbacks from a controller that
        // is no longer active.
        handler.getController().addControllerFoundListener(ConnectionManager.getInstance());
        handler.getController().addListener((CommunicationListener) ConnectionManager.getInstance());
        handler.getController().addListener((CommStatusListener) ConnectionManager.getInstance());
    }

    @Override
    public void responseHandlerDeactivated(ResponseHandler handler) {
        // Only the listeners are removed; the connection set on activation stays on the
        // controller.
        handler.getController().removeListener((ControllerFoundListener) ConnectionManager.getInstance());
        handler.getController().removeListener((CommunicationListener) ConnectionManager.getInstance());
        handler.getController().removeListener((CommStatusListener) ConnectionManager.getInstance());
    }
}
