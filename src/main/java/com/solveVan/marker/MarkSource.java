package com.solveVan.marker;

import com.solveVan.data.log.LogListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners of each marker that is added to an active data log.
 */
public final class MarkSource {

	/**
	 * Copy-on-write, so listeners may be added or removed while markAdded runs, even from a
	 * listener. The loop sees the list as it was when it began.
	 */
	private static final CopyOnWriteArrayList<LogListener> listeners = new CopyOnWriteArrayList<LogListener>();

	private MarkSource() {
	}

	public static void addListener(LogListener listener) {
		// A listener added twice is told once.
		listeners.addIfAbsent(listener);
	}

	public static void removeListener(LogListener listener) {
		listeners.remove(listener);
	}

	public static void markAdded(String mark) {
		for (LogListener listener : listeners) {
			listener.markAdded(mark);
		}
	}
}
