package com.solveVan.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One byte link to the engine controller (Bluetooth SPP, USB serial or TCP/IP). The controller
 * protocol connects it, writes a command to its output stream and reads the raw reply from its
 * input stream; the connection manager and the screens watch its state.
 *
 * States: STATE_CLOSED (0) idle or closed, STATE_CLOSING (1) being closed, STATE_CONNECTING (2)
 * connect() in progress, STATE_CONNECTED (3) link up.
 */
public interface ConnectionInterface {

    /**
     * These numbers appear in error text, for example "Connection busy (state 2)" while a connect
     * runs.
     */
    int STATE_CLOSED = 0;
    /**
     * Lasts from the start of close() until closeLink returns; connect() refuses while it lasts.
     */
    int STATE_CLOSING = 1;
    int STATE_CONNECTING = 2;
    /**
     * The only state in which the streams can be fetched and writes go out.
     */
    int STATE_CONNECTED = 3;

    /** Text that names the link for the user, such as "TCP/IP 127.0.0.1:2000". */
    String getName();

    /**
     * Sets a property of the link, such as "Baud Rate"; it is used from the next connect().
     *
     * @throws PropertyException if the link has no such property or cannot use the value
     */
    void setProperty(String name, String value) throws PropertyException;

    /** The value of a property as a String, or null when the link has no such property or value. */
    Object getValue(String name);

    /**
     * Sets up the link and blocks until it is up or has failed; call it off the UI thread. Does
     * nothing when the link is already up. Listeners hear connectionAttemptStarted, then
     * connectionEstablished or connectionAttemptFailed.
     *
     * @throws IOException if the link cannot be set up, or if connect() is already running
     */
    void connect() throws IOException;

    /** One of the STATE_ values. */
    int getState();

    /** True in STATE_CONNECTED. */
    boolean isConnected();

    /**
     * The bytes received on the link. They are gathered from the moment the link is up, so
     * available() tells how many wait unread, and a caller waits for a reply with a timeout by
     * polling available(). available() throws once the link is down and nothing is left; read()
     * blocks until a byte comes and gives -1 once the link is down and nothing is left. Up to
     * 64 KB wait unread, oldest dropped first; connect() starts afresh.
     *
     * @throws IOException if the link is not up
     */
    InputStream getInputStream() throws IOException;

    /**
     * Sends on the link; each write() goes out at once, flush() has nothing to do.
     *
     * @throws IOException if the link is not up
     */
    OutputStream getOutputStream() throws IOException;

    /** Ends the link like close(); the connection can be connected again. */
    void disconnect();

    /**
     * Closes the link; listeners hear connectionClosing and connectionClosed. Does nothing when
     * it is already closed. The connection can be connected again.
     */
    void close();

    /** Closes the link and drops all listeners, for a connection that is replaced. */
    void release();

    /** Adds a listener; adding the same listener twice has no further effect. */
    void addConnectionListener(ConnectionListener listener);

    /**
     * A listener that was never added is ignored. One removed while an event is being delivered
     * may still hear that event.
     */
    void removeConnectionListener(ConnectionListener listener);
}
