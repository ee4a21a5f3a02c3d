package com.solveVan.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The part that all links share: state, listeners, properties, and a reader thread that moves the
 * received bytes into a buffer, so that the input stream counts waiting bytes (available()) the
 * same way on every link. A subclass only opens, reads, writes and closes its own link.
 */
public abstract class AbstractConnection implements ConnectionInterface {
    /**
     * Most bytes that one readLink call can return in a pass.
     */
    private static final int READ_CHUNK = 4096;
    /**
     * At most 64 KB wait unread; beyond that the oldest bytes are dropped.
     */
    private static final int INPUT_CAPACITY = 65536;

    /**
     * Copy-on-write, so listeners are walked outside any lock while others add or remove them.
     */
    private final CopyOnWriteArrayList<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    /**
     * Guards input, inputStart and inputCount, and is the monitor that readers wait on.
     */
    private final Object inputLock = new Object();
    /**
     * One write at a time, so the bytes of two writes never interleave on the link.
     */
    private final Object writeLock = new Object();
    /**
     * Unread bytes are input[inputStart, inputStart + inputCount). The range never wraps, so one
     * arraycopy reads it.
     */
    private final byte[] input = new byte[INPUT_CAPACITY];
    private int inputStart = 0;
    private int inputCount = 0;
    /**
     * Volatile, because getState, the streams and the reader thread read it without the monitor.
     */
    private volatile int state = STATE_CLOSED;
    /**
     * The running reader. close() sets it to null, and the thread learns from this that its end
     * was asked for.
     */
    private volatile InputReader reader = null;
    private final InputStream inputStream = new LinkInputStream();
    private final OutputStream outputStream = new LinkOutputStream();

    /**
     * Sets up the link; it may block. Throws when the link cannot be had.
     */
    protected abstract void openLink() throws IOException;

    /**
     * Blocks until some bytes arrive and returns their count, or -1 when the link has ended.
     * Called only by the reader thread.
     */
    protected abstract int readLink(byte[] buffer) throws IOException;

    /**
     * Sends all bytes.
     */
    protected abstract void writeLink(byte[] data) throws IOException;

    /**
     * Takes the link down, which also ends a readLink or openLink blocked on it. Must not throw.
     */
    protected abstract void closeLink();

    /**
     * Gives the link a property; only defined properties can be set.
     */
    protected final void defineProperty(String name, String defaultValue) {
        // Every access to the map holds its monitor, since setProperty and getProperty may run on
        // different threads.
        synchronized (this.properties) {
            this.properties.put(name, defaultValue);
        }
    }

    /**
     * Checks a value before setProperty stores it; the default accepts any value.
     */
    protected void checkProperty(String name, String value) throws PropertyException {
    }

    protected final String getProperty(String name) {
        synchronized (this.properties) {
            return this.properties.get(name);
        }
    }

    @Override
    public void setProperty(String name, String value) throws PropertyException {
        // checkProperty runs without the lock held; the value is stored only if it throws nothing.
        synchronized (this.properties) {
            if (!this.properties.containsKey(name)) {
                throw new PropertyException("Unknown connection property: " + name);
            }
        }
        checkProperty(name, value);
        synchronized (this.properties) {
            this.properties.put(name, value);
        }
    }

    @Override
    public Object getValue(String name) {
        return getProperty(name);
    }

    @Override
    public final void connect() throws IOException {
        // Only the state change is locked. openLink may block, and holding the monitor through it
        // would stop close() from ending the attempt.
        synchronized (this) {
            // Already up: nothing happens and listeners hear nothing.
            if (this.state == STATE_CONNECTED) {
                return;
            }
            // CLOSING or CONNECTING means another thread is working on the link now.
            if (this.state != STATE_CLOSED) {
                throw new IOException("Connection busy (state " + this.state + "): " + getName());
            }
            this.state = STATE_CONNECTING;
        }
        // Listeners are called outside the lock, so they may call back into this connection.
        for (ConnectionListener listener : this.listeners) {
            listener.connectionAttemptStarted();
        }
        try {
            openLink();
        } catch (IOException | RuntimeException ex) {
            // Takes down whatever openLink had set up before it failed.
            closeLink();
            boolean failed;
            synchronized (this) {
                // A close() during the attempt has already set the state and told the listeners.
                failed = this.state == STATE_CONNECTING;
                if (failed) {
                    this.state = STATE_CLOSED;
                }
            }
            // Failure is reported only if this attempt still owned the state.
            if (failed) {
                for (ConnectionListener listener : this.listeners) {
                    listener.connectionAttemptFailed();
                }
            }
            if (ex instanceof IOException) {
                throw (IOException) ex;
            }
            // Runtime errors reach the caller as IOException, the only exception connect declares.
            throw new IOException(ex);
        }
        InputReader newReader;
        synchronized (this) {
            // close() ran while openLink blocked and has already told the listeners, so only the
            // link is taken down here.
            if (this.state != STATE_CONNECTING) {
                closeLink();
                throw new IOException("Connection closed while connecting: " + getName());
            }
            // Bytes left from an earlier link are dropped before the new reader starts filling the
            // buffer.
            synchronized (this.inputLock) {
                this.inputStart = 0;
                this.inputCount = 0;
            }
            // The reader is published before the state becomes CONNECTED, so any later close()
            // clears it.
            newReader = new InputReader(getName());
            this.reader = newReader;
            this.state = STATE_CONNECTED;
        }
        // Started outside the lock; its loop test, reader == this, already holds.
        newReader.start();
        for (ConnectionListener listener : this.listeners) {
            listener.connectionEstablished();
        }
    }

    @Override
    public final int getState() {
        return this.state;
    }

    @Override
    public final boolean isConnected() {
        return this.state == STATE_CONNECTED;
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        // The same stream object is returned on every call. Later reads and writes check the state
        // themselves.
        if (this.state != STATE_CONNECTED) {
            throw new IOException("Not connected: " + getName());
        }
        return this.inputStream;
    }

    @Override
    public final OutputStream getOutputStream() throws IOException {
        if (this.state != STATE_CONNECTED) {
            throw new IOException("Not connected: " + getName());
        }
        return this.outputStream;
    }

    @Override
    public void disconnect() {
        close();
    }

    @Override
    public void close() {
        synchronized (this) {
            // A second close, or one while another close runs, does nothing.
            if ((this.state == STATE_CLOSED) || (this.state == STATE_CLOSING)) {
                return;
            }
            this.state = STATE_CLOSING;
            // Clearing the reader first makes readerEnded treat the reader's exit as intended, so
            // it does not close again.
            this.reader = null;
        }
        for (ConnectionListener listener : this.listeners) {
            listener.connectionClosing();
        }
        // closeLink also unblocks the reader's readLink and any openLink still running.
        closeLink();
        this.state = STATE_CLOSED;
        synchronized (this.inputLock) {
            // Wakes readers waiting for a byte, so they see the link is down.
            this.inputLock.notifyAll();
        }
        for (ConnectionListener listener : this.listeners) {
            listener.connectionClosed();
        }
    }

    @Override
    public void release() {
        // Listeners are dropped only after close, so they still hear closing and closed.
        close();
        this.listeners.clear();
    }

    @Override
    public final void addConnectionListener(ConnectionListener listener) {
        // addIfAbsent compares with equals, so an equal listener is not added a second time.
        this.listeners.addIfAbsent(listener);
    }

    @Override
    public final void removeConnectionListener(ConnectionListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Keeps received bytes for the input stream. When the buffer is full the oldest bytes are
     * dropped.
     */
    private void received(byte[] data, int count) {
        // count is at most READ_CHUNK, well below capacity, so drop never exceeds what is held.
        // Example: 65,000 held and 1,000 arriving leave 536 free, so the 464 oldest bytes go.
        synchronized (this.inputLock) {
            int free = this.input.length - this.inputCount;
            if (count > free) {
                int drop = count - free;
                this.inputStart += drop;
                this.inputCount -= drop;
            }
            // Compacts to the front when the tail lacks room; after the drop, the whole buffer
            // always has room for count.
            if (this.inputStart + this.inputCount + count > this.input.length) {
                System.arraycopy(this.input, this.inputStart, this.input, 0, this.inputCount);
                this.inputStart = 0;
            }
            System.arraycopy(data, 0, this.input, this.inputStart + this.inputCount, count);
            this.inputCount += count;
            // Wakes every thread blocked in read().
            this.inputLock.notifyAll();
        }
    }

    /**
     * Called when the reader thread ends. If the link was not closed on purpose, the far end or
     * the device has dropped it, and the connection is closed so its state and listeners say so.
     */
    private void readerEnded(InputReader ended) {
        // Compared by reference, so a reader cleared by close() does nothing here.
        if (this.reader == ended) {
            close();
        }
    }

    /**
     * Reads the link for as long as it is up.
     */
    private final class InputReader extends Thread {

        InputReader(String name) {
            super("Connection reader: " + name);
            // Daemon, so a reader blocked in readLink does not keep the JVM from exiting.
            setDaemon(true);
        }

        @Override
        public void run() {
            byte[] chunk = new byte[READ_CHUNK];
            try {
                // Stops once close() has cleared the reader field.
                while (AbstractConnection.this.reader == this) {
                    int count = readLink(chunk);
                    if (count < 0) {
                        break;
                    }
                    // A count of 0 is skipped; only -1 ends the loop.
                    if (count > 0) {
                        received(chunk, count);
                    }
                }
            } catch (IOException | RuntimeException ex) {
                // The link has failed or was closed under the read; either way it has ended.
            }
            // Runs on every way out of the loop, errors included.
            readerEnded(this);
        }
    }

    /**
     * The received bytes, taken from the buffer that the reader thread fills.
     */
    private final class LinkInputStream extends InputStream {

        @Override
        public int available() throws IOException {
            synchronized (AbstractConnection.this.inputLock) {
                // Buffered bytes are still reported after the link drops; only an empty buffer on
                // a down link throws.
                if ((AbstractConnection.this.inputCount == 0) && (AbstractConnection.this.state != STATE_CONNECTED)) {
                    throw new IOException("Not connected: " + getName());
                }
                return AbstractConnection.this.inputCount;
            }
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            // & 0xFF gives 0 to 255, which keeps -1 free to mean end of stream.
            return (read(one, 0, 1) < 0) ? -1 : (one[0] & 0xFF);
        }

        /**
         * Blocks until at least one byte is there and gives what is there, up to length; -1 once
         * the link is down and nothing is left.
         */
        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // A length of 0 returns at once, even when the link is down.
            if (length == 0) {
                return 0;
            }
            synchronized (AbstractConnection.this.inputLock) {
                // A loop, not an if, because another reader may take the bytes first after
                // notifyAll, and wait may wake spuriously.
                while (AbstractConnection.this.inputCount == 0) {
                    if (AbstractConnection.this.state != STATE_CONNECTED) {
                        return -1;
                    }
                    try {
                        AbstractConnection.this.inputLock.wait();
                    } catch (InterruptedException ex) {
                        // Restores the interrupt flag so the caller can still see it.
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException("Read interrupted: " + getName());
                    }
                }
                // Gives what is there, possibly fewer than length bytes; a caller wanting a full
                // reply must read again.
                int count = Math.min(length, AbstractConnection.this.inputCount);
                System.arraycopy(AbstractConnection.this.input, AbstractConnection.this.inputStart, buffer, offset, count);
                AbstractConnection.this.inputStart += count;
                AbstractConnection.this.inputCount -= count;
                return count;
            }
        }
    }

    /**
     * Sends each write at once.
     */
    private final class LinkOutputStream extends OutputStream {

        @Override
        public void write(int b) throws IOException {
            write(new byte[] { (byte) b }, 0, 1);
        }

        @Override
        public void write(byte[] data, int offset, int length) throws IOException {
            // Checked on every write, since the stream object outlives the link.
            if (AbstractConnection.this.state != STATE_CONNECTED) {
                throw new IOException("Not connected: " + getName());
            }
            // A copy of exactly length bytes, so writeLink sends only that range and the caller
            // may reuse data once write returns.
            byte[] chunk = new byte[length];
            System.arraycopy(data, offset, chunk, 0, length);
            synchronized (AbstractConnection.this.writeLock) {
                writeLink(chunk);
            }
        }
    }
}
