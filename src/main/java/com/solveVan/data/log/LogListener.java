package com.solveVan.data.log;

/**
 * Hears what happens to the data logs: a log starts, a marker is added, recording stops and the
 * file is closed. The calls come on the thread that caused the event.
 */
public interface LogListener {
	/**
	 * Carries the marker text as it was added.
	 */
	public void markAdded(String mark);

	public void logStarted();

	public void logStopped();

	public void logClosed();
}
