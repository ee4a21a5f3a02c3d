package com.solveVan.comm;

/**
 * How to pace the traffic with a controller: the realtime read rate (reads per second), the pause
 * between two written bytes of a command (ms, negative for none) and the link speed.
 */
public final class CommSettings {

	/**
	 * ControllerComm waits getDataRate() milliseconds from the start of one realtime read to the
	 * next, less the time the read took. Default 200.
	 */
	private int dataRate = 200;
	/**
	 * At 0 or below, ControllerComm writes the whole command at once with no pause.
	 */
	private int interWriteDelay = -1;
	private int baudRate = 115200;

	public final int getDataRate() {
		return dataRate;
	}

	public final void setDataRate(int dataRate) {
		this.dataRate = dataRate;
	}

	public final int getInterWriteDelay() {
		return interWriteDelay;
	}

	public final void setInterWriteDelay(int interWriteDelay) {
		this.interWriteDelay = interWriteDelay;
	}

	public final int getBaudRate() {
		return baudRate;
	}

	public final void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}
}
