/*
 * Keeps the last status message in one shared instance and hands each new message to the log and
 * to every registered listener; the message starts empty, and a listener is registered at most
 * once.
 */
package com.solveVan.android;

import com.solveVan.android.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's status line: the last reported message, passed on to every listener and the log.
 */
public final class StatusReporter {

	private static final StatusReporter instance = new StatusReporter();

	private final List<StatusListener> listeners = new ArrayList<StatusListener>();
	private String message = "";

	public static StatusReporter getInstance() {
		return instance;
	}

	public final void report(String status) {
		List<StatusListener> copy;
		synchronized (this) {
			message = status;
			// Listeners are called on this copy outside the lock, so one of them may add or remove
			// listeners meanwhile.
			copy = new ArrayList<StatusListener>(listeners);
		}
		AppLog.info("Status: " + status);
		for (StatusListener listener : copy) {
			listener.setStatusMessage(status);
		}
	}

	public final synchronized String getMessage() {
		return message;
	}

	public final synchronized void addListener(StatusListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final synchronized void removeListener(StatusListener listener) {
		listeners.remove(listener);
	}
}
