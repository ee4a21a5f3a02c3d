package com.solveVan.events;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One named event of one source: a state that is either true or false. Its listeners hear each
 * change, on the main thread (the app's UI thread), in the order of the changes.
 */
public final class MonitoredEvent {

	private final List<EventTriggerListener> listeners = new ArrayList<EventTriggerListener>();
	/**
	 * Bound to the main looper, so events can be created on any thread yet notify on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean active = false;

	MonitoredEvent() {
	}

	public final synchronized void addListener(EventTriggerListener listener) {
		listeners.add(listener);
	}

	/**
	 * Sets the state; a change from false to true triggers the listeners, one from true to false
	 * clears them. Setting the state it has already does nothing.
	 */
	public final void setActive(boolean newState) {
		final List<EventTriggerListener> notified;
		synchronized (this) {
			// No change, no notification: repeating a state posts nothing.
			if (active == newState) {
				return;
			}
			active = newState;
			// The listeners are copied under the lock, so one added later hears only later
			// changes.
			notified = new ArrayList<EventTriggerListener>(listeners);
		}
		final boolean triggered = newState;
		// Posted after the lock is left; no listener ever runs on the caller's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (EventTriggerListener listener : notified) {
					if (triggered) {
						listener.triggered();
					} else {
						listener.cleared();
					}
				}
			}
		});
	}
}
