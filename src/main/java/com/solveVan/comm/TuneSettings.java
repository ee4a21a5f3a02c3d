package com.solveVan.comm;

import com.solveVan.comm.protocol.Protocol;

/**
 * The data layout of an engine definition: the realtime block size and header, the framing, the
 * tune pages, and the traffic settings used with the controller.
 */
public final class TuneSettings {

	/**
	 * Traffic settings live here. The setters below only forward to them.
	 */
	private final CommSettings settings = new CommSettings();
	private final Protocol protocol;
	private int runtimeSize;
	private final int runtimeOffset;
	private final int[] pageSizes;
	private int defaultGroup = 0;

	public TuneSettings(Protocol protocol, int runtimeSize, int runtimeOffset, int[] pageSizes) {
		this.protocol = protocol;
		this.runtimeSize = runtimeSize;
		this.runtimeOffset = runtimeOffset;
		this.pageSizes = pageSizes;
	}

	public final CommSettings getSettings() {
		return settings;
	}

	public final Protocol getProtocol() {
		return protocol;
	}

	/** The size of the channel data in a realtime block, without its header. */
	public final int getRuntimeSize() {
		return runtimeSize;
	}

	/**
	 * Only the realtime size can change after construction. The header size and pages stay fixed.
	 */
	public final void setRuntimeSize(int runtimeSize) {
		this.runtimeSize = runtimeSize;
	}

	/** The size of the header before the channel data in a realtime block. */
	public final int getRuntimeOffset() {
		return runtimeOffset;
	}

	public final int[] getPageSizes() {
		// The array itself is returned, so a caller that changes it changes the layout too.
		return pageSizes;
	}

	public final int getDefaultGroup() {
		return defaultGroup;
	}

	public final void setDefaultGroup(int defaultGroup) {
		this.defaultGroup = defaultGroup;
	}

	public final void setInterWriteDelay(int delay) {
		settings.setInterWriteDelay(delay);
	}

	public final void setDataRate(int dataRate) {
		settings.setDataRate(dataRate);
	}

	public final void setBaudRate(int baudRate) {
		settings.setBaudRate(baudRate);
	}
}
