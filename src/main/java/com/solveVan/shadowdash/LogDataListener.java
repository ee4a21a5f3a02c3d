package com.solveVan.shadowdash;

import com.solveVan.comm.LogStateListener;
import com.solveVan.comm.RuntimeStateListener;
import com.solveVan.logging.DataLogger;

/**
 * Feeds each realtime block of the controllers to the .frd data log, and ends the log when the
 * realtime reads stop.
 */
final class LogDataListener implements RuntimeStateListener, LogStateListener {

	final ConnectionManager2 manager;
	final DataLogger logger;

	LogDataListener(ConnectionManager2 manager, DataLogger logger) {
		this.manager = manager;
		this.logger = logger;
	}

	@Override
	public final void runtimeDataReceived(String source, byte[] data) {
		// Each block is passed on as received, whatever its source.
		logger.addRecord(data);
	}

	@Override
	public final void readsStopped(String source) {
		// Only an active log is stopped; stopping reads with no log running changes nothing.
		if (logger.isActive()) {
			manager.stopLogging();
		}
	}
}
