/*
 * Acts on activation only: when AppSettings exist and auto logging is on, the definition's stored
 * LOGGING configuration goes to LogTriggerManager under the handler's id, and AutoLogManager then
 * reloads that id.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.util.AppLog;
import com.solveVan.autolog.LogTriggerManager;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.comm.ResponseHandlerListener;
import com.solveVan.config.ConfigManager;
import com.solveVan.config.types.ConfigType;

/**
 * With auto logging on, puts the stored logger configuration of each engine definition to work
 * as the definition becomes active.
 */
final class AutoLogHandlerListener implements ResponseHandlerListener {

	final AutoLogManager owner;

	AutoLogHandlerListener(AutoLogManager owner) {
		this.owner = owner;
	}

	@Override
	public final void responseHandlerCreated(ResponseHandler handler) {
	}

	@Override
	public final void responseHandlerActivated(ResponseHandler handler) {
		if (AppSettings.getInstance() != null && AppSettings.getInstance().isAutoLoggingEnabled()) {
			try {
				LogTriggerManager.getInstance().setConfig(handler.getId(), ConfigManager.getInstance().getConfiguration(handler.getName(), ConfigType.LOGGING));
				// Reload runs after setConfig so it works from the configuration just set.
				owner.reload(handler.getId());
			} catch (IllegalArgumentException e) {
				AppLog.warn("Auto logging off for " + handler.getName() + ": " + e.getMessage());
			}
		}
	}

	@Override
	public final void responseHandlerDeactivated(ResponseHandler handler) {
	}
}
