package com.solveVan.comm.protocol;

/**
 * How a firmware frames its realtime data: current firmwares put runtimeOffset bytes of header
 * before the channel data.
 */
public class Protocol {

	private final String name;

	/**
	 * The name is set once, and Protocol holds no other state.
	 */
	public Protocol(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
}
