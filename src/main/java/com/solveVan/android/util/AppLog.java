/*
 * Each public method sends the message to Android's log under one tag and appends it to a log file
 * in the app directory, with a millisecond timestamp, a one-letter level and any stack trace. log,
 * logMessage and notice are info; error with a Throwable, logError and logException all go through
 * log(message, error) at level E. debug, warn and error without a Throwable write their own level.
 */
package com.solveVan.android.util;

import android.util.Log;

import com.solveVan.android.storage.StorageUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: each line goes to Android's log and to the app log file, which can be sent
 * with a problem report.
 */
public final class AppLog {

	private static final String TAG = "ShadowDash";

	private static final AppLog instance = new AppLog();

	/**
	 * SimpleDateFormat keeps mutable state, and it is used only inside the synchronized write,
	 * which serializes its use across threads.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	public static AppLog getInstance() {
		return instance;
	}

	public final File getLogFile() {
		return new File(StorageUtils.getAppDirectory(), "ShadowDash.log");
	}

	private synchronized void write(String level, String message, Throwable error) {
		try {
			// The file is opened in append mode and closed for every message, so nothing stays
			// open between calls.
			PrintWriter out = new PrintWriter(new FileWriter(getLogFile(), true));
			try {
				out.println(timeFormat.format(new Date()) + " " + level + " " + message);
				if (error != null) {
					error.printStackTrace(out);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failure to write the file goes only to Android's log, and the caller never sees
			// it.
			Log.w(TAG, "cannot write the log file: " + e.getMessage());
		}
	}

	public static void debug(String message) {
		Log.d(TAG, message);
		instance.write("D", message, null);
	}

	public static void debug(String message, Throwable error) {
		Log.d(TAG, message, error);
		instance.write("D", message, error);
	}

	public static void info(String message) {
		Log.i(TAG, message);
		instance.write("I", message, null);
	}

	public static void log(String message) {
		info(message);
	}

	public static void logMessage(String message) {
		info(message);
	}

	public static void notice(String message) {
		info(message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
		instance.write("W", message, null);
	}

	public static void error(String message) {
		Log.e(TAG, message);
		instance.write("E", message, null);
	}

	public static void error(String message, Throwable error) {
		log(message, error);
	}

	public static void log(String message, Throwable error) {
		Log.e(TAG, message, error);
		instance.write("E", message, error);
	}

	public static void logError(String message, Throwable error) {
		log(message, error);
	}

	public static void logException(String message, Throwable error) {
		log(message, error);
	}
}
