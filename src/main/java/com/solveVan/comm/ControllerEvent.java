/*
 * Four int codes name the kind of change; ControllerComm builds an event with ONLINE, OFFLINE or
 * READS_STOPPED and hands it to its ControllerListeners.
 */
package com.solveVan.comm;

/**
 * A change of a controller's state.
 */
public final class ControllerEvent {

	public static final int ONLINE = 1;
	public static final int OFFLINE = 2;
	public static final int READS_STARTED = 3;
	public static final int READS_STOPPED = 4;

	private final int type;

	public ControllerEvent(int type) {
		this.type = type;
	}

	public final int getType() {
		return type;
	}
}
