package com.solveVan.logging;

import android.content.Context;

import com.solveVan.android.util.AppLog;
import com.solveVan.data.output.DataType;
import com.solveVan.files.events.LogEventDispatcher;
import com.solveVan.files.log.LogField;
import com.solveVan.marker.MarkSource;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The binary data log (.frd): one record for each realtime block that the controller sends,
 * holding the block's channel bytes as read, followed by the phone's fields. Numbers are stored
 * high byte first.
 * <p>
 * Header: "FRD" and a 0 byte; the format version (2 bytes, 1); the start time in seconds since
 * 1970 (4 bytes); the controller's signature in ASCII, padded with 0 bytes to 64; the record
 * length, the channel bytes of each record (2 bytes); the field count (2 bytes), then for each
 * field its name and its units (each a 2 byte length and UTF-8 text), its decimals (1 byte), its
 * scale (4 byte float) and the bytes of each stored value (1 byte, 4 or 8).
 * <p>
 * Records follow the header: a type byte (1 data, 2 marker), a counter byte (wraps at 256), the
 * milliseconds since the start (4 bytes), then for data the last record-length bytes of the block
 * (the channel data after the block's header) and each field's value / scale rounded to 4 or 8
 * bytes, and for a marker its text (2 byte length and UTF-8).
 */
public final class DataLogger {

	/**
	 * The first four bytes of every file.
	 */
	private static final byte[] MAGIC = { 'F', 'R', 'D', 0 };
	private static final int FORMAT_VERSION = 1;
	private static final int SIGNATURE_LENGTH = 64;
	private static final int RECORD_DATA = 1;
	private static final int RECORD_MARKER = 2;

	/**
	 * One logger per process, made by getInstance(context, true).
	 */
	private static DataLogger instance = null;

	private final List<LogField> fields = new ArrayList<LogField>();
	/**
	 * fields and recordLength describe the next log. start copies them, so a log keeps its own
	 * settings while these change.
	 */
	private int recordLength = 0;

	/** The state of the active log; out is null when no log is active. */
	private DataOutputStream out = null;
	private List<LogField> activeFields = null;
	private int activeRecordLength = 0;
	private long startTime = 0;
	private int counter = 0;
	/**
	 * Set when a write fails; after that no record is written until stop, which reports it.
	 */
	private IOException writeError = null;
	private String fileName = null;

	private DataLogger() {
	}

	/**
	 * The logger; with create true it is made on the first call, otherwise this is null until
	 * then. The log's path is given to start, so the context is not kept.
	 */
	public static synchronized DataLogger getInstance(Context context, boolean create) {
		// With create false and no logger yet, this returns null.
		if (instance == null && create) {
			instance = new DataLogger();
		}
		return instance;
	}

	/**
	 * The logger, for callers that have no Context.
	 *
	 * @throws LogStateException if it has not been created yet
	 */
	public static synchronized DataLogger getInstance() throws LogStateException {
		if (instance == null) {
			throw new LogStateException("The data logger has not been created");
		}
		return instance;
	}

	/**
	 * Writes what is buffered to the file.
	 */
	public final synchronized void flush() throws java.io.IOException {
		if (out != null) {
			out.flush();
		}
	}

	public final synchronized boolean isActive() {
		return out != null;
	}

	/**
	 * Forgets the fields and the record length of the last log. Changes nothing while a log is
	 * active.
	 */
	public final synchronized void reset() {
		// Ignored while a log is active, whereas clearFields and addField throw instead.
		if (out == null) {
			fields.clear();
			recordLength = 0;
		}
	}

	public final synchronized void clearFields() throws LogBusyException {
		checkIdle();
		fields.clear();
	}

	/**
	 * Adds a field to the records of the next log.
	 */
	public final synchronized void addField(LogField field) throws LogBusyException {
		checkIdle();
		fields.add(field);
	}

	private void checkIdle() throws LogBusyException {
		if (out != null) {
			throw new LogBusyException("The data log is recording: " + fileName);
		}
	}

	/**
	 * The channel bytes of each record, from the next start on.
	 */
	public final synchronized void setRecordLength(int recordLength) {
		// A negative length is taken as 0. A running log keeps the length it started with.
		this.recordLength = Math.max(recordLength, 0);
	}

	/**
	 * The path of the active log, or of the last one; null before the first start.
	 */
	public final synchronized String getFileName() {
		return fileName;
	}

	/**
	 * Creates the log file (and its folder) and writes the header.
	 *
	 * @throws LogException if a log is active already or the file cannot be written
	 */
	public final void start(String signature, String path) throws LogException {
		synchronized (this) {
			if (out != null) {
				throw new LogException("A data log is active already: " + fileName);
			}
			File file = new File(path);
			File folder = file.getAbsoluteFile().getParentFile();
			// A missing folder that mkdirs cannot make stops the start before any file is opened.
			if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
				throw new LogException("Cannot create the log folder " + folder);
			}
			DataOutputStream stream = null;
			try {
				// FileOutputStream replaces any file already at the path.
				stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
				long now = System.currentTimeMillis();
				// writeHeader reads fields and recordLength, not the copies made below; the lock
				// keeps them equal.
				writeHeader(stream, signature, now);
				// State is set only after the header is written, so a failed header leaves the
				// logger idle.
				out = stream;
				activeFields = new ArrayList<LogField>(fields);
				activeRecordLength = recordLength;
				startTime = now;
				counter = 0;
				writeError = null;
				fileName = file.getAbsolutePath();
			} catch (IOException e) {
				// stream is null only when the file could not be opened.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException ignored) {
						// The start has failed anyway.
					}
				}
				throw new LogException("Cannot start the data log " + path + ": " + e.getMessage(), e);
			}
		}
		// Listeners are told outside the lock.
		LogEventDispatcher.getInstance().logStarted();
	}

	private void writeHeader(DataOutputStream stream, String signature, long now) throws IOException {
		stream.write(MAGIC);
		stream.writeShort(FORMAT_VERSION);
		// Whole seconds: a time of 12345 ms is written as 12.
		stream.writeInt((int) (now / 1000));
		byte[] sig = new byte[SIGNATURE_LENGTH];
		// Characters outside ASCII become '?'. A longer signature is cut at 64 bytes; a shorter
		// one is padded with zero bytes.
		byte[] text = (signature == null ? "" : signature).getBytes("US-ASCII");
		System.arraycopy(text, 0, sig, 0, Math.min(text.length, SIGNATURE_LENGTH));
		stream.write(sig);
		// writeShort keeps only the low 16 bits, so the record length and the field count must
		// stay below 65536.
		stream.writeShort(recordLength);
		stream.writeShort(fields.size());
		for (LogField field : fields) {
			// writeUTF writes Java's modified UTF-8 and throws for text over 65535 encoded bytes.
			stream.writeUTF(field.getName());
			stream.writeUTF(field.getUnits() == null ? "" : field.getUnits());
			stream.writeByte(field.getDigits());
			stream.writeFloat(field.getScale());
			stream.writeByte(field.getDataType().getSize());
		}
	}

	/**
	 * Writes one data record from a realtime block; the block's last record-length bytes are its
	 * channel data. A block shorter than that is skipped.
	 */
	public final synchronized void addRecord(byte[] block) {
		// With no log, a failed write, or a block too short, the record is dropped without notice.
		if (out == null || writeError != null || block == null || block.length < activeRecordLength) {
			return;
		}
		try {
			beginRecord(RECORD_DATA);
			// The block's tail: a 20 byte block with record length 16 gives bytes 4 to 19.
			out.write(block, block.length - activeRecordLength, activeRecordLength);
			for (LogField field : activeFields) {
				// A value of 12.34 with scale 0.01 is stored as 1234. A scale of 0 makes raw
				// infinite, and Math.round then gives the largest long.
				double raw = field.getValue() / field.getScale();
				if (field.getDataType() == DataType.LONG) {
					out.writeLong(Math.round(raw));
				} else {
					// Every type but LONG is written as a 4 byte int, clamped: 3e9 becomes
					// 2147483647.
					out.writeInt((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(raw))));
				}
			}
		} catch (IOException e) {
			failed(e);
		}
	}

	/**
	 * Adds a marker record to the active log and tells MarkSource's listeners; does nothing when
	 * no log is active.
	 */
	public final void addMarker(String text) {
		synchronized (this) {
			if (out == null) {
				return;
			}
			if (writeError == null) {
				try {
					beginRecord(RECORD_MARKER);
					out.writeUTF(text);
				} catch (IOException e) {
					failed(e);
				}
			}
		}
		// Listeners are told outside the lock, even when the record could not be written.
		MarkSource.markAdded(text);
	}

	private void beginRecord(int type) throws IOException {
		out.writeByte(type);
		out.writeByte(counter);
		// The counter runs 0 to 255, then starts again at 0.
		counter = (counter + 1) & 0xff;
		// An int of milliseconds wraps after about 24.8 days of recording.
		out.writeInt((int) (System.currentTimeMillis() - startTime));
	}

	/**
	 * A failed write ends the recording; stop reports it.
	 */
	private void failed(IOException e) {
		// From here on addRecord and addMarker write nothing until stop.
		writeError = e;
		AppLog.error("Data log " + fileName + " cannot be written: " + e.getMessage());
	}

	/**
	 * Ends the active log and closes its file; does nothing when no log is active.
	 *
	 * @throws LogException if the file could not be written completely
	 */
	public final void stop() throws LogException {
		IOException error;
		synchronized (this) {
			if (out == null) {
				return;
			}
			// A write failure is reported in preference to a close failure.
			error = writeError;
			try {
				out.close();
			} catch (IOException e) {
				if (error == null) {
					error = e;
				}
			}
			// The logger is idle again even when close failed, so a new start is possible.
			out = null;
			activeFields = null;
		}
		// Both events fire outside the lock, logStopped before logClosed, even for an incomplete
		// log.
		LogEventDispatcher.getInstance().logStopped();
		LogEventDispatcher.getInstance().logClosed();
		if (error != null) {
			// fileName is kept after stop, so this names the stopped log.
			throw new LogException("Data log " + getFileName() + " is incomplete: " + error.getMessage(), error);
		}
	}
}
