/*
 * Fans data log lifecycle events out to listeners held by one shared instance. The copy-on-write
 * list lets each notification loop over a snapshot, so a listener may add or remove listeners
 * while it is being told.
 */
package com.solveVan.files.events;

import com.solveVan.data.log.LogListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners when a data log starts, stops recording and is closed. Markers
 * are told through MarkSource.
 */
public final class LogEventDispatcher {

	private static final LogEventDispatcher instance = new LogEventDispatcher();

	private final CopyOnWriteArrayList<LogListener> listeners = new CopyOnWriteArrayList<LogListener>();

	private LogEventDispatcher() {
	}

	public static LogEventDispatcher getInstance() {
		return instance;
	}

	public final void addListener(LogListener listener) {
		// A listener added twice is kept once, so it hears each event only once.
		listeners.addIfAbsent(listener);
	}

	public final void removeListener(LogListener listener) {
		listeners.remove(listener);
	}

	public final void logStarted() {
		// An exception from a listener ends the loop, so the listeners after it are not told.
		for (LogListener listener : listeners) {
			listener.logStarted();
		}
	}

	public final void logStopped() {
		for (LogListener listener : listeners) {
			listener.logStopped();
		}
	}

	public final void logClosed() {
		for (LogListener listener : listeners) {
			listener.logClosed();
		}
	}
}
