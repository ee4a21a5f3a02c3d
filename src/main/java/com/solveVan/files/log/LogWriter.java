package com.solveVan.files.log;

import com.solveVan.android.channels.ChannelException;
import com.solveVan.android.channels.ChannelList;
import com.solveVan.android.channels.OutputChannel;
import com.solveVan.android.util.AppLog;
import com.solveVan.comm.CommunicationListener;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.exceptions.ProjectException;
import com.solveVan.files.events.LogEventDispatcher;
import com.solveVan.logging.LogBusyException;
import com.solveVan.logging.LogException;
import com.solveVan.marker.MarkSource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The text data log: a tab separated line for each realtime block that one of the logged engine
 * definitions receives, with the seconds since the start, every channel that the definitions
 * decode from their latest blocks (getOutputChannels) and the added fields. The log begins with
 * a quoted title naming each definition and its signature, the capture date, a line of column
 * names and a line of units; a marker is a line "MARK n - text - time". With more than one
 * definition, channel columns are named "definition:channel".
 */
public final class LogWriter {

	/**
	 * The columns for the next log; changed only while idle.
	 */
	private final List<LogField> fields = new ArrayList<LogField>();
	private final BlockListener blockListener = new BlockListener();

	/** The state of the active log; out is null when no log is active. */
	private Writer out = null;
	private String fileName = null;
	private long startTime = 0;
	private int markerCount = 0;
	/**
	 * Once a write fails, no further lines are written and stop reports this error.
	 */
	private IOException writeError = null;
	private ResponseHandler[] handlers = new ResponseHandler[0];
	private ChannelList[] channels = new ChannelList[0];
	/**
	 * The latest decoded value per definition and channel; NaN until that definition's first
	 * block.
	 */
	private float[][] values = new float[0][];
	/**
	 * Copied from fields at start, so it stays fixed for the whole log.
	 */
	private List<LogField> activeFields = new ArrayList<LogField>();

	/**
	 * Package private, so code outside the package gets the writer only through LogManager.
	 */
	LogWriter() {
	}

	public final synchronized boolean isLogging() {
		return out != null;
	}

	/**
	 * Writes what is buffered to the file.
	 */
	public final synchronized void flush() throws IOException {
		if (out != null) {
			// Buffered lines reach the file only on flush or stop.
			out.flush();
		}
	}

	/**
	 * The path of the active log, or of the last one; null before the first start.
	 */
	public final synchronized String getFileName() {
		return fileName;
	}

	/**
	 * Refused while recording so the columns keep matching the header.
	 */
	public final synchronized void clearFields() throws LogBusyException {
		checkIdle();
		fields.clear();
	}

	/**
	 * Adds a column to the next log.
	 */
	public final synchronized void addField(LogField field) throws LogBusyException {
		checkIdle();
		fields.add(field);
	}

	private void checkIdle() throws LogBusyException {
		if (out != null) {
			throw new LogBusyException("The log writer is recording: " + fileName);
		}
	}

	/**
	 * Creates the log file (and its folder), writes the column lines and starts to record the
	 * blocks of the named definitions.
	 *
	 * @throws LogException if a log is active already, a definition is unknown or the file
	 *             cannot be written
	 */
	public final void start(String[] handlerNames, String path) throws LogException {
		ResponseHandler[] started;
		synchronized (this) {
			if (out != null) {
				throw new LogException("A log is active already: " + fileName);
			}
			// Built in locals so an unknown name leaves the previous state untouched.
			ResponseHandler[] newHandlers = new ResponseHandler[handlerNames.length];
			ChannelList[] newChannels = new ChannelList[handlerNames.length];
			float[][] newValues = new float[handlerNames.length][];
			for (int i = 0; i < handlerNames.length; i++) {
				newHandlers[i] = ControllerRegistry.getInstance().getHandler(handlerNames[i]);
				if (newHandlers[i] == null) {
					throw new LogException("No engine definition named " + handlerNames[i]);
				}
				newChannels[i] = newHandlers[i].getOutputChannels();
				newValues[i] = new float[newChannels[i].size()];
				// Channels not yet received print as NaN.
				Arrays.fill(newValues[i], Float.NaN);
			}
			File file = new File(path);
			// The absolute path gives a bare file name a parent folder to check.
			File folder = file.getAbsoluteFile().getParentFile();
			// isDirectory comes first because mkdirs returns false for a folder that already
			// exists.
			if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
				throw new LogException("Cannot create the log folder " + folder);
			}
			Writer writer = null;
			try {
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
				// Set before writeHeader, which reads these fields.
				handlers = newHandlers;
				channels = newChannels;
				values = newValues;
				activeFields = new ArrayList<LogField>(fields);
				writeHeader(writer, handlerNames);
			} catch (IOException e) {
				if (writer != null) {
					try {
						// Closed so a failed start leaves no open file; out stays null.
						writer.close();
					} catch (IOException ignored) {
						// The start has failed anyway.
					}
				}
				throw new LogException("Cannot start the log " + path + ": " + e.getMessage(), e);
			}
			// out is set last, so isLogging is true only once the header has been written.
			out = writer;
			fileName = file.getAbsolutePath();
			startTime = System.currentTimeMillis();
			markerCount = 0;
			writeError = null;
			started = newHandlers;
		}
		// Listeners are added after the lock is left, so the controllers are not called while
		// holding it; a block that arrives meanwhile already finds out set.
		for (ResponseHandler handler : started) {
			handler.getController().addListener(blockListener);
		}
		// Also told outside the lock, after the listeners are attached.
		LogEventDispatcher.getInstance().logStarted();
	}

	private void writeHeader(Writer writer, String[] handlerNames) throws IOException {
		StringBuilder title = new StringBuilder("\"Data log:");
		for (int i = 0; i < handlerNames.length; i++) {
			// The title joins every definition as "name (signature)".
			title.append(' ').append(handlerNames[i]).append(" (").append(handlers[i].getSignature()).append(')');
		}
		writer.write(title.append('"').append('\n').toString());
		// Locale.US keeps day and month names the same on every phone.
		writer.write("Capture Date: " + new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).format(new Date()) + "\n");
		StringBuilder names = new StringBuilder("Time");
		StringBuilder units = new StringBuilder("s");
		for (int i = 0; i < handlers.length; i++) {
			for (OutputChannel channel : channels[i]) {
				names.append('\t');
				// The definition prefix appears only when two or more are logged, as in
				// "ecu1:RPM".
				if (handlers.length > 1) {
					names.append(handlers[i].getName()).append(':');
				}
				names.append(channel.getName());
				units.append('\t').append(channel.getUnits());
			}
		}
		for (LogField field : activeFields) {
			names.append('\t').append(field.getName());
			units.append('\t').append(field.getUnits());
		}
		writer.write(names.append('\n').toString());
		writer.write(units.append('\n').toString());
	}

	/**
	 * Decodes a block of the named definition and writes a line.
	 */
	final synchronized void blockReceived(String source, byte[] data) {
		// Blocks after stop or after a failed write are dropped.
		if (out == null || writeError != null) {
			return;
		}
		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i].getName().equals(source)) {
				ChannelList list = channels[i];
				// Only the sending definition's values are renewed; the others keep their latest
				// values.
				for (int c = 0; c < list.size(); c++) {
					try {
						values[i][c] = list.get(c).getValue(data);
					} catch (ChannelException e) {
						// A channel that cannot be decoded prints as NaN instead of failing the
						// line.
						values[i][c] = Float.NaN;
					}
				}
			}
		}
		// Seconds since start with 3 decimals: 1234 ms prints 1.234.
		StringBuilder line = new StringBuilder(format((System.currentTimeMillis() - startTime) / 1000.0, 3));
		for (int i = 0; i < handlers.length; i++) {
			for (int c = 0; c < values[i].length; c++) {
				line.append('\t').append(format(values[i][c], channels[i].get(c).getDecimalPlaces()));
			}
		}
		for (LogField field : activeFields) {
			// Added fields are read here, once per line, on the block's thread while the lock is
			// held.
			line.append('\t').append(format(field.getValue(), field.getDigits()));
		}
		write(line.append('\n').toString());
	}

	private static String format(double value, int decimals) {
		// Locale.US gives a decimal point in every locale; 12.3456 with 2 decimals prints 12.35.
		return String.format(Locale.US, "%." + Math.max(decimals, 0) + "f", value);
	}

	private void write(String text) {
		try {
			out.write(text);
		} catch (IOException e) {
			// Only the first write failure is kept, because blockReceived and addMarker stop
			// writing after one.
			writeError = e;
			AppLog.error("Log " + fileName + " cannot be written: " + e.getMessage());
		}
	}

	/**
	 * Adds a marker line to the active log and tells MarkSource's listeners; does nothing when
	 * no log is active.
	 */
	public final void addMarker(String text) {
		synchronized (this) {
			if (out == null) {
				return;
			}
			if (writeError == null) {
				// The count rises only for markers that are written, so numbers in the file stay
				// consecutive.
				markerCount++;
				write("MARK " + markerCount + " - " + text + " - "
						+ new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + "\n");
			}
		}
		// Listeners hear the marker outside the lock, even when the line could not be written.
		MarkSource.markAdded(text);
	}

	/**
	 * Stops recording and closes the file; does nothing when no log is active.
	 *
	 * @throws ProjectException if the log file could not be written completely
	 */
	public final void stop() throws ProjectException {
		IOException error;
		ResponseHandler[] logged;
		synchronized (this) {
			if (out == null) {
				return;
			}
			logged = handlers;
			// A write error from recording wins over a close error.
			error = writeError;
			try {
				out.close();
			} catch (IOException e) {
				if (error == null) {
					error = e;
				}
			}
			// Cleared before the listeners are removed, so a late block is dropped by the out
			// check.
			out = null;
		}
		for (ResponseHandler handler : logged) {
			handler.getController().removeListener(blockListener);
		}
		// logStopped always comes before logClosed.
		LogEventDispatcher.getInstance().logStopped();
		LogEventDispatcher.getInstance().logClosed();
		if (error != null) {
			// Thrown only after the file is closed and listeners are told, so the log is stopped
			// either way.
			throw new ProjectException("Log " + getFileName() + " is incomplete: " + error.getMessage(), error);
		}
	}

	/**
	 * Gets the realtime blocks of the logged definitions.
	 */
	private final class BlockListener implements CommunicationListener {
		BlockListener() {
		}

		@Override
		public void dataSkipped() {
		}

		@Override
		public void dataReceived(String source, byte[] data) {
			// Runs on the controller's thread and waits for the writer's lock.
			blockReceived(source, data);
		}
	}
}
