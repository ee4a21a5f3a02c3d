package com.solveVan.android.comm;

import android.bluetooth.BluetoothDevice;

import com.solveVan.android.device.NoConnectionException;
import com.solveVan.android.logging.LogListener;
import com.solveVan.connection.ConnectionInterface;
import com.solveVan.shadowdash.ConnectionManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the current link in the background; once it is open, and unless paused, the controller
 * reads start (identify the controller, load its project, go online).
 */
public final class ConnectionController {

	private volatile ConnectionInterface connection;
	/**
	 * Volatile because the connect thread and the callers read and write these flags.
	 */
	private volatile boolean paused = false, connecting = false, enabled = true, disconnectRequested = false;
	private BluetoothDevice device;
	private final List<LogListener> listeners = new ArrayList<LogListener>();

	public final void setConnection(ConnectionInterface connection) {
		this.connection = connection;
	}

	/**
	 * Opens the link on a thread of its own.
	 */
	public final void start() {
		// Read once; the thread works on this link even if setConnection replaces it meanwhile.
		final ConnectionInterface link = connection;
		// No second thread while one is still connecting or while the link is already open.
		if (link == null || connecting || link.isConnected()) {
			return;
		}
		connecting = true;
		// A new attempt clears any earlier disconnect request.
		disconnectRequested = false;
		new Thread("Connect " + link.getName()) {
			@Override
			public void run() {
				try {
					link.connect();
				} catch (Exception e) {
					// A failure is only logged; connecting drops back to false, so start() may be
					// called again.
					log(3, "Unable to connect to " + link.getName() + ": " + e.getMessage());
				} finally {
					// Under the lock that setPaused takes, so an open link starts its reads once.
					synchronized (ConnectionController.this) {
						connecting = false;
						// A link replaced by setConnection while it was opening does not start the
						// reads.
						if (link == connection && link.isConnected()) {
							startReads();
						}
					}
				}
			}
		}.start();
	}

	private void startReads() {
		// While disabled or paused the reads are never started, even on an open link.
		if (!paused && enabled) {
			try {
				ConnectionManager2.getInstance().startRuntimeReads();
			} catch (NoConnectionException e) {
				log(3, e.getMessage());
			}
		}
	}

	/**
	 * Holds back the reads while paused; unpausing an open link starts them, unless the link is
	 * still being opened, whose thread starts them then.
	 */
	public final synchronized void setPaused(boolean paused) {
		boolean wasPaused = this.paused;
		this.paused = paused;
		// Only the change from paused to unpaused starts the reads. isReady is false while
		// connecting, so then the connect thread starts them instead.
		if (wasPaused && !paused && isReady()) {
			startReads();
		}
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isReady() {
		// Open and no longer inside start()'s thread.
		return isConnected() && !connecting;
	}

	public final boolean isOpen() {
		return isConnected();
	}

	public final boolean isConnecting() {
		return connecting;
	}

	public final boolean isConnected() {
		ConnectionInterface link = connection;
		return link != null && link.isConnected();
	}

	public final void setDisconnectRequested(boolean requested) {
		disconnectRequested = requested;
	}

	public final boolean isDisconnectRequested() {
		return disconnectRequested;
	}

	public final void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public final synchronized void addListener(LogListener listener) {
		listeners.add(listener);
	}

	private void log(int level, String message) {
		List<LogListener> copy;
		synchronized (this) {
			// Copied under the lock and called outside it, so a listener may add listeners or take
			// time without holding up setPaused.
			copy = new ArrayList<LogListener>(listeners);
		}
		for (LogListener listener : copy) {
			listener.log(level, message);
		}
	}
}
