/*
 * Turns connection events into status messages and, once a link comes up, starts communication on
 * the active controller. It reads the manager's current connection for the name and the
 * ControllerRegistry for the handler, while connectionClosed does nothing.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.StatusReporter;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.connection.ConnectionInterface;
import com.solveVan.connection.ConnectionListener;

final class ConnectionLogListener implements ConnectionListener
{
    final ConnectionManager manager;

    ConnectionLogListener(ConnectionManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void connectionClosed() {
    }

    @Override
    public void connectionEstablished() {
        ConnectionInterface connection = this.manager.getCurrentConnection();
        // With no current connection, nothing is reported and communication is not started.
        if (connection != null) {
            StatusReporter.getInstance().report("Connected to :" + connection.getName());
            ResponseHandler handler = ControllerRegistry.getInstance().getActive();
            // Handlers in offline mode, or without a controller, are skipped, so only a controller
            // that will talk over the link is started.
            if ((handler != null) && (handler.getController() != null) && (!handler.isOfflineMode()))
                try {
                    // Communication is started first and then unpaused. Any exception is printed
                    // and swallowed, so it never propagates out of this listener callback.
                    handler.getController().startCommunication();
                    handler.getController().setCommunicationPaused(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        }
    }

    @Override
    public void connectionAttemptStarted()
    {
        StatusReporter.getInstance().report("Connecting Attempt started");
    }

    @Override
    public void connectionAttemptFailed()
    {
        StatusReporter.getInstance().report("Connection Attempt failed");
    }

    @Override
    public void connectionClosing()
    {
        ConnectionInterface connection = this.manager.getCurrentConnection();
        // Without a current connection, the closing event is dropped without a message.
        if (connection != null)
            StatusReporter.getInstance().report("Connection closing: " + connection.getName());
    }
}
