package com.solveVan.autolog;

import com.solveVan.android.channels.ChannelList;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.comm.RuntimeStateListener;
import com.solveVan.events.EventMonitor;
import com.solveVan.events.builtin.AutoLogEvents;

/**
 * The auto-log start and stop conditions of one engine definition. Added to its controller, it
 * tests each realtime block and sets the definition's autoLogStart and autoLogStop events to
 * whether their conditions are met. A null condition is left to the user.
 */
public final class LogTrigger implements RuntimeStateListener {

	private final LogCondition start;
	private final LogCondition stop;
	private ChannelList channels = null;

	LogTrigger(LogCondition start, LogCondition stop) {
		this.start = start;
		this.stop = stop;
	}

	/**
	 * Whether both conditions are left to the user, so there is nothing to test.
	 */
	public final boolean isManual() {
		return start == null && stop == null;
	}

	@Override
	public final void runtimeDataReceived(String source, byte[] data) {
		// Channels are looked up on the first block whose source has a handler, then kept for
		// every later block.
		if (channels == null) {
			ResponseHandler handler = ControllerRegistry.getInstance().getHandler(source);
			if (handler == null) {
				// An unknown source ignores the block; the lookup is tried again on the next one.
				return;
			}
			channels = handler.getOutputChannels();
		}
		// An event whose condition is null is left as it is. Otherwise it is set on every block,
		// met or not, so it follows the latest block.
		if (start != null) {
			EventMonitor.getInstance().setState(source, AutoLogEvents.autoLogStart, start.isMet(channels, data));
		}
		if (stop != null) {
			EventMonitor.getInstance().setState(source, AutoLogEvents.autoLogStop, stop.isMet(channels, data));
		}
	}
}
