package com.solveVan.comm.channels;

/**
 * Names of the values that tell the link state to gauges: 1 while connecting or connected.
 */
public final class ConnectionChannels {

	/**
	 * Gauges look these values up by their exact text, so renaming a string breaks any gauge that
	 * reads it.
	 */
	public static final String CONNECTING = "connecting";
	public static final String CONNECTED = "connected";

	/**
	 * Private, so the class only holds names and is never instantiated.
	 */
	private ConnectionChannels() {
	}
}
