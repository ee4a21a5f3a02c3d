package com.solveVan.connection;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A link over a socket's streams (TCP/IP, Bluetooth SPP): the subclass opens the socket, this
 * class reads, writes and closes it.
 */
public abstract class SocketConnection extends AbstractConnection {

    /**
     * Guarded by this object's lock, because closeLink can run on another thread than openLink.
     */
    private Closeable socket = null;
    private InputStream in = null;
    private OutputStream out = null;

    /**
     * Keeps the socket before it connects, so that closing the link can abort the connect.
     */
    protected final synchronized void setSocket(Closeable newSocket) {
        this.socket = newSocket;
    }

    protected final void setStreams(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    @Override
    protected int readLink(byte[] buffer) throws IOException {
        // Returns -1 at end of stream, as InputStream.read does.
        return this.in.read(buffer);
    }

    @Override
    protected void writeLink(byte[] data) throws IOException {
        this.out.write(data);
        // Flushed at once so each request leaves before its answer is awaited.
        this.out.flush();
    }

    @Override
    protected void closeLink() {
        Closeable oldSocket;
        // Taken and cleared under the lock, so a second close finds null and does nothing.
        synchronized (this) {
            oldSocket = this.socket;
            this.socket = null;
        }
        if (oldSocket != null) {
            try {
                // Closed outside the lock; closing a socket that is still connecting makes its
                // connect throw.
                oldSocket.close();
            } catch (IOException ex) {
                // The socket is gone either way.
            }
        }
    }
}
