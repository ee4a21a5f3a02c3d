/*
 * Sends commands over the link one at a time, because command() holds this object's lock: it
 * drains stale input, writes the request (paced byte by byte if a write delay is set) and reads
 * the answer, giving each byte its own timeout. A connection must be set before any command, and
 * goOnline() needs a handler, since the read loop takes its block size and pacing from it. The
 * read thread calls 'A' in a loop and hands each block to every listener of a matching type; three
 * failures in a row, or a lost link, take it offline. Every notice iterates over a copy of one
 * mixed listener list, and debug entries are queued to a writer thread that appends them to a file
 * under a separate lock.
 */
package com.solveVan.comm;

import com.solveVan.android.util.AppLog;
import com.solveVan.connection.ConnectionInterface;
import com.solveVan.connection.EcuController;
import com.solveVan.ecu.EcuConnection;
import com.solveVan.ecu.ProcessResult;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Talks to one engine controller over a link, one command and its raw reply at a time, in the
 * controller's plain serial command set:
 * <ul>
 * <li>'Q': the firmware name, and 'S': the signature; each answered by ASCII text ended by a 0
 * byte;</li>
 * <li>'Z': the size of a realtime block (header and channel data), 2 bytes, high byte first;</li>
 * <li>'A': one realtime block of that size;</li>
 * <li>'r' page offset(2) length(2): that many bytes of a tune page;</li>
 * <li>'w' page offset(2) length(2) data: writes into a tune page (no answer);</li>
 * <li>'b' page: burns a page to flash, answered by one 0 byte.</li>
 * </ul>
 * Offsets and lengths are sent high byte first. Online, a read thread asks for a realtime block
 * every data rate milliseconds and hands it to the listeners.
 */
public class ControllerComm implements EcuController, EcuConnection {

	/** Longest wait for the first byte of an answer, in milliseconds. */
	private static final int REPLY_TIMEOUT = 1000;

	/**
	 * SimpleDateFormat keeps parse state and is not thread-safe, so currentTimestamp formats while
	 * holding a lock on this shared instance.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

	/** Above 0, commands and answers go to the debug log. */
	int debugLevel = 0;

	private final ResponseHandler handler;
	/**
	 * Volatile so that the read thread and callers see a newly set link; readers take one local
	 * copy, so a concurrent change cannot swap it between the null check and its use.
	 */
	private volatile ConnectionInterface connection;
	private File storage;
	private DebugLogWriter debugWriter;

	/**
	 * The read thread reads these flags without a lock. While paused or suspended, the loop skips
	 * its 'A' command but keeps sleeping and checking, so clearing the flag resumes reads without
	 * a new thread.
	 */
	private volatile boolean online, suspended, paused, burning, autoReconnect = true;
	/**
	 * The read loop runs only while this field points at its own thread, so clearing it
	 * (stopReads, goOffline) or replacing it (startCommunication) ends the old loop at its next
	 * check.
	 */
	private volatile Thread readThread;

	/**
	 * One list holds listeners of every kind. Each notice tests the interface with instanceof, so
	 * an object that implements several interfaces gets each kind of notice; add() refuses an
	 * object that is already listed.
	 */
	private final List<Object> listeners = new ArrayList<Object>();
	private final Object debugLock = new Object();

	public ControllerComm(ResponseHandler handler) {
		this.handler = handler;
	}

	static boolean isConsoleDebug() {
		return Boolean.getBoolean("shadowdash.consoleDebug");
	}

	/**
	 * Gives the wall-clock time as hours, minutes, seconds and milliseconds, for example
	 * 14:03:07.250.
	 */
	static String currentTimestamp(ControllerComm comm) {
		synchronized (TIME_FORMAT) {
			return TIME_FORMAT.format(new Date());
		}
	}

	/**
	 * This name is the source passed to every listener and part of the read thread's name.
	 */
	private String getName() {
		return handler == null ? "controller" : handler.getName();
	}

	// ---- the link ----

	@Override
	public final void setConnection(ConnectionInterface connection) {
		this.connection = connection;
	}

	@Override
	public final ConnectionInterface getConnection() {
		return connection;
	}

	public final void setStorage(File storage) {
		this.storage = storage;
	}

	public final boolean isConnected() {
		// A link that is set but reports itself closed counts as not connected.
		ConnectionInterface c = connection;
		return c != null && c.isConnected();
	}

	/**
	 * Sends one command and reads its answer: replyLength bytes, or, with replyLength -1, text up
	 * to a 0 byte. Commands are never interleaved.
	 */
	final synchronized byte[] command(byte[] request, int replyLength) throws ControllerException {
		ConnectionInterface c = connection;
		if (c == null || !c.isConnected()) {
			throw new ControllerException("Not connected");
		}
		try {
			InputStream in = c.getInputStream();
			OutputStream out = c.getOutputStream();
			// Discards bytes left over from an earlier answer, for example one that timed out part
			// way, so they are not taken as the start of this answer.
			while (in.available() > 0) {
				in.read();
			}
			// Example: a delay of 5 with a 6-byte page read sends each byte on its own, flushes it
			// and waits 5 ms, so about 30 ms pass before the answer is read. A zero or negative
			// delay, or no handler, sends the whole request in one write.
			int delay = handler == null ? -1 : handler.getSettings().getInterWriteDelay();
			if (delay > 0) {
				for (byte b : request) {
					out.write(b);
					out.flush();
					Thread.sleep(delay);
				}
			} else {
				out.write(request);
				out.flush();
			}
			debug("Sent", request);
			// A replyLength of 0 reads nothing and returns an empty array; writePage relies on
			// this.
			byte[] reply = replyLength < 0 ? readText(in) : readBytes(in, replyLength);
			debug("Received", reply);
			return reply;
		} catch (IOException e) {
			throw new ControllerException("Link failed: " + e.getMessage(), e);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again, so that the read loop's next sleep throws at once and
			// the loop ends.
			Thread.currentThread().interrupt();
			throw new ControllerException("Interrupted");
		}
	}

	private static int readByte(InputStream in) throws IOException, ControllerException {
		// The timeout covers each byte separately, so a long answer may take longer than
		// REPLY_TIMEOUT in total as long as no single byte is later than that.
		long end = System.currentTimeMillis() + REPLY_TIMEOUT;
		while (in.available() <= 0) {
			if (System.currentTimeMillis() > end) {
				throw new ControllerException("No answer from controller");
			}
			try {
				// Polls available() every 2 ms instead of blocking in read(), so the deadline can
				// be checked between polls.
				Thread.sleep(2);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ControllerException("Interrupted");
			}
		}
		int b = in.read();
		// read() returns -1 at the end of the stream, which means the link closed mid-answer.
		if (b < 0) {
			throw new ControllerException("Link closed");
		}
		return b;
	}

	private static byte[] readBytes(InputStream in, int length) throws IOException, ControllerException {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = (byte) readByte(in);
		}
		return data;
	}

	private static byte[] readText(InputStream in) throws IOException, ControllerException {
		StringBuilder text = new StringBuilder();
		// The 0 terminator ends the loop and is not added to the text.
		for (int b; (b = readByte(in)) != 0;) {
			text.append((char) b);
		}
		// ISO-8859-1 maps each char from 1 to 255 back to the same byte value, so the answer bytes
		// come back unchanged.
		return text.toString().getBytes("ISO-8859-1");
	}

	private static byte[] pageCommand(char command, int page, int offset, int length, byte[] data) {
		// Six header bytes: command, page, offset high and low, length high and low; any data
		// follows.
		byte[] request = new byte[6 + (data == null ? 0 : data.length)];
		request[0] = (byte) command;
		// Only the low 8 bits of the page number are sent, so pages 0 to 255 fit in the byte.
		request[1] = (byte) page;
		// Example: offset 300 (0x012C) is sent as 0x01 then 0x2C. Values above 65535 lose their
		// upper bits.
		request[2] = (byte) (offset >> 8);
		request[3] = (byte) offset;
		request[4] = (byte) (length >> 8);
		request[5] = (byte) length;
		if (data != null) {
			System.arraycopy(data, 0, request, 6, data.length);
		}
		return request;
	}

	// ---- identification ----

	public final String readSignature() throws ControllerException {
		return text(command(new byte[] { 'S' }, -1));
	}

	public final String readFirmwareName() throws ControllerException {
		return text(command(new byte[] { 'Q' }, -1));
	}

	public final int readRuntimeSize() throws ControllerException {
		byte[] size = command(new byte[] { 'Z' }, 2);
		// Masking with 0xff stops Java's signed bytes from sign-extending. For example, bytes 0x01
		// and 0x90 give 256 + 144 = 400, not a negative number.
		return ((size[0] & 0xff) << 8) | (size[1] & 0xff);
	}

	private static String text(byte[] bytes) {
		try {
			return new String(bytes, "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- tune pages ----

	public final byte[] readPage(int page, int offset, int length) throws ControllerException {
		// The answer length is the length that was asked for, so a short answer fails on a byte
		// timeout.
		return command(pageCommand('r', page, offset, length, null), length);
	}

	public final void writePage(int page, int offset, byte[] data) throws ControllerException {
		command(pageCommand('w', page, offset, data.length, data), 0);
	}

	public final void burnPage(int page) throws ControllerException {
		// Kept true for the whole burn command; the finally block clears it again on success or
		// failure.
		burning = true;
		for (Object l : listenersCopy()) {
			if (l instanceof BurnListener) {
				((BurnListener) l).burnStarted();
			}
		}
		try {
			// Waits for the one-byte answer; its value is not checked, only that a byte arrived in
			// time.
			command(new byte[] { 'b', (byte) page }, 1);
			for (Object l : listenersCopy()) {
				if (l instanceof BurnListener) {
					((BurnListener) l).pageBurned("Burned page " + page, page);
					((BurnListener) l).burnFinished();
				}
			}
		} catch (ControllerException e) {
			// On failure, error listeners hear the message and burn listeners hear burnStopped;
			// then the exception is passed on to the caller.
			for (Object l : listenersCopy()) {
				if (l instanceof CommListener) {
					((CommListener) l).errorReceived(e.getMessage(), new CommError(e.getMessage()));
				}
				if (l instanceof BurnListener) {
					((BurnListener) l).burnStopped();
				}
			}
			throw e;
		} finally {
			burning = false;
		}
	}

	public final boolean isBurning() {
		return burning;
	}

	// ---- going online and realtime reads ----

	/**
	 * Checks that the controller answers with the signature of its definition.
	 */
	@Override
	public final void initialize() throws ControllerException {
		// If the controller does not answer, readSignature throws and no listener is told. The
		// identity carries no firmware text, because 'Q' is not sent here.
		String signature = readSignature();
		for (Object l : listenersCopy()) {
			if (l instanceof ControllerFoundListener) {
				((ControllerFoundListener) l).controllerIdentified(getName(), new ControllerIdentity(signature, null));
			}
			if (l instanceof ControllerListener) {
				((ControllerListener) l).signatureReceived(signature, new ProcessResult(signature));
			}
		}
	}

	/**
	 * Starts the realtime reads.
	 */
	@Override
	public final void goOnline() throws ControllerException {
		if (!isConnected()) {
			throw new ControllerException("Not connected");
		}
		// The suspended flag is cleared first, so the new thread reads at once instead of idling.
		suspended = false;
		startCommunication();
	}

	/**
	 * Starts the read thread unless it runs already.
	 */
	public final synchronized void startCommunication() {
		// A live thread makes a second call do nothing. A thread that has ended leaves a dead
		// reference, which is replaced.
		if (readThread != null && readThread.isAlive()) {
			return;
		}
		online = true;
		readThread = new Thread("RuntimeReads " + getName()) {
			@Override
			public void run() {
				readLoop(this);
			}
		};
		// As a daemon thread, the read loop does not keep the JVM alive on its own.
		readThread.setDaemon(true);
		readThread.start();
		fireState(ControllerEvent.ONLINE);
	}

	private void readLoop(Thread self) {
		// Worked out once for each thread start, which is why reinitialize restarts the thread.
		// For example, an offset of 4 and a size of 120 make every 'A' answer 124 bytes.
		int blockSize = handler.getTuneSettings().getRuntimeOffset() + handler.getTuneSettings().getRuntimeSize();
		int failures = 0;
		while (readThread == self) {
			long start = System.currentTimeMillis();
			if (!paused && !suspended) {
				try {
					// command() is synchronized, so page reads, writes and burns from other
					// threads run between two realtime blocks, never inside one.
					byte[] block = command(new byte[] { 'A' }, blockSize);
					// Only failures in a row count: one good block sets the count back to zero.
					failures = 0;
					for (Object l : listenersCopy()) {
						if (l instanceof CommunicationListener) {
							((CommunicationListener) l).dataReceived(getName(), block);
						}
						if (l instanceof RuntimeStateListener) {
							((RuntimeStateListener) l).runtimeDataReceived(getName(), block);
						}
					}
				} catch (ControllerException e) {
					for (Object l : listenersCopy()) {
						if (l instanceof CommunicationListener) {
							((CommunicationListener) l).dataSkipped();
						}
					}
					// A dropped link ends the reads after one failure; a link that is still up
					// gets three tries.
					if (++failures >= 3 || !isConnected()) {
						AppLog.info("Controller " + getName() + " stopped answering: " + e.getMessage());
						goOffline();
						return;
					}
				}
			}
			// Sleeps whatever is left of the data-rate period. Example: a rate of 200 and a read
			// that took 30 ms leave 170 ms of sleep; a read that took longer than the period still
			// sleeps 1 ms.
			long wait = handler.getSettings().getDataRate() - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(Math.max(wait, 1));
			} catch (InterruptedException e) {
				// stopReads interrupts the sleep, and that ends the loop.
				break;
			}
		}
	}

	/**
	 * Runs on the read thread itself, which then returns. Clearing readThread lets
	 * startCommunication create a new thread later.
	 */
	private void goOffline() {
		online = false;
		readThread = null;
		fireState(ControllerEvent.OFFLINE);
		for (Object l : listenersCopy()) {
			if (l instanceof CommStatusListener) {
				((CommStatusListener) l).controllerOffline();
			}
			if (l instanceof LogStateListener) {
				((LogStateListener) l).readsStopped(getName());
			}
		}
	}

	/**
	 * Ends the realtime reads.
	 */
	public final void stopReads() {
		Thread thread;
		// Taking and clearing the thread under the lock means only one of two concurrent callers
		// gets it, so READS_STOPPED is fired once.
		synchronized (this) {
			thread = readThread;
			readThread = null;
		}
		if (thread != null) {
			// The interrupt wakes the loop from its sleep. Since readThread no longer points at
			// that thread, the loop also exits at its next check.
			thread.interrupt();
			online = false;
			fireState(ControllerEvent.READS_STOPPED);
			for (Object l : listenersCopy()) {
				if (l instanceof LogStateListener) {
					((LogStateListener) l).readsStopped(getName());
				}
			}
		}
	}

	/**
	 * Restarts the reads, so that a changed realtime size takes effect.
	 */
	public final void reinitialize() {
		// Does nothing if no reads are running. The new thread works out the block size again.
		if (isReading()) {
			stopReads();
			startCommunication();
		}
	}

	public final boolean isReading() {
		Thread thread = readThread;
		return thread != null && thread.isAlive();
	}

	public final boolean isActive() {
		// True only while the thread is alive and actually sending 'A' commands.
		return isReading() && !suspended && !paused;
	}

	@Override
	public final boolean isOnline() {
		return online;
	}

	@Override
	public final boolean isReady() {
		// Needs both the link to be up and the online flag set by startCommunication.
		return isConnected() && online;
	}

	@Override
	public final boolean isSuspended() {
		return suspended;
	}

	@Override
	public final void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public final void setCommunicationPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public final void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

	/**
	 * Stops the reads and closes the link.
	 */
	@Override
	public final void disconnect() {
		// The reads are stopped first, so the read thread is told to end before the link is closed
		// under it.
		stopReads();
		ConnectionInterface c = connection;
		if (c != null) {
			c.disconnect();
		}
		for (Object l : listenersCopy()) {
			if (l instanceof ControllerListener) {
				((ControllerListener) l).connectionClosed();
			}
		}
	}

	// ---- listeners ----

	private synchronized List<Object> listenersCopy() {
		// Callbacks run on this copy without the lock, so a listener may add or remove listeners
		// during a notice.
		return new ArrayList<Object>(listeners);
	}

	/**
	 * Each ControllerListener gets stateChanged and then one specific call: ONLINE goes to
	 * controllerOnline, OFFLINE to controllerOffline, and any other type, such as READS_STOPPED,
	 * to controllerStateChanged.
	 */
	private void fireState(int type) {
		ControllerEvent event = new ControllerEvent(type);
		for (Object l : listenersCopy()) {
			if (l instanceof ControllerListener) {
				ControllerListener listener = (ControllerListener) l;
				listener.stateChanged(getName(), event);
				if (type == ControllerEvent.ONLINE) {
					listener.controllerOnline();
				} else if (type == ControllerEvent.OFFLINE) {
					listener.controllerOffline();
				} else {
					listener.controllerStateChanged();
				}
			}
		}
	}

	private synchronized void add(Object listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final void addControllerFoundListener(ControllerFoundListener listener) {
		add(listener);
	}

	public final void addListener(CommunicationListener listener) {
		add(listener);
	}

	public final void addListener(CommStatusListener listener) {
		add(listener);
	}

	public final void addListener(RuntimeStateListener listener) {
		add(listener);
	}

	public final void addListener(LogStateListener listener) {
		add(listener);
	}

	public final void addListener(ControllerListener listener) {
		add(listener);
	}

	public final void addListener(BurnListener listener) {
		add(listener);
	}

	public final void addListener(CommListener listener) {
		add(listener);
	}

	public final synchronized void removeListener(Object listener) {
		listeners.remove(listener);
	}

	// ---- comm debug log ----

	public final boolean isDebugLogging() {
		return debugLevel > 0;
	}

	/**
	 * Starts or stops writing every command and answer to the debug log file.
	 */
	public final synchronized void setDebugLogging(boolean debugLogging) {
		// One writer thread is made on the first switch-on and reused afterwards; switching off
		// only sets the level, which stops debug() from queueing entries.
		debugLevel = debugLogging ? 1 : 0;
		if (debugLogging && debugWriter == null) {
			debugWriter = new DebugLogWriter(this);
			debugWriter.start();
		}
	}

	private void debug(String message, byte[] bytes) {
		// Uses one local copy of the writer, because setDebugLogging may assign the field on
		// another thread.
		DebugLogWriter writer = debugWriter;
		if (debugLevel > 0 && writer != null) {
			LogEntry entry = new LogEntry(this);
			entry.setMessage(message);
			entry.setBytes(bytes);
			writer.enqueue(entry);
		}
	}

	@Override
	public final File getDebugLogFile() {
		// The file is CommDebug.txt in the storage folder, or in the system temp folder if no
		// storage folder was set.
		return new File(storage != null ? storage : new File(System.getProperty("java.io.tmpdir")), "CommDebug.txt");
	}

	@Override
	public final void appendDebugText(String text) {
		writeDebugLog(text);
	}

	final void writeDebugLog(String text) {
		// Its own lock: the debug writer thread calls this while a command may hold this object.
		synchronized (debugLock) {
			writeDebugText(text);
		}
	}

	private void writeDebugText(String text) {
		try {
			// Opens the file in append mode for each text and closes it again. A write error is
			// logged and not passed to the caller.
			FileWriter out = new FileWriter(getDebugLogFile(), true);
			try {
				out.write(text);
				out.write('\n');
			} finally {
				out.close();
			}
		} catch (IOException e) {
			AppLog.error("Cannot write the comm debug log: " + e.getMessage());
		}
	}
}
