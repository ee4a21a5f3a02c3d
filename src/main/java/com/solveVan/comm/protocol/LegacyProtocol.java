package com.solveVan.comm.protocol;

/**
 * The framing of old firmwares, whose realtime data has no header before the channel data.
 */
public final class LegacyProtocol extends Protocol {

	/**
	 * Adds no fields; only the type sets it apart from Protocol.
	 */
	public LegacyProtocol(String name) {
		super(name);
	}
}
