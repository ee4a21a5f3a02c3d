package com.solveVan.connection;

/**
 * Hears the state changes of one ConnectionInterface. The calls come from the thread that caused
 * the change: connect() for the attempt events, close() or the link's reader thread for the
 * closing events.
 */
public interface ConnectionListener {

    /** The link is down; also sent when the far end dropped it. */
    void connectionClosed();

    /** The link is up and bytes can be written and read. */
    void connectionEstablished();

    /** connect() has started to set up the link. */
    void connectionAttemptStarted();

    /** connect() could not set up the link; the connection is closed again. */
    void connectionAttemptFailed();

    /** The link is being closed; connectionClosed follows. */
    void connectionClosing();
}
