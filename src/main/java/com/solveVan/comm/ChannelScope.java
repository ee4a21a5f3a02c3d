package com.solveVan.comm;

/**
 * Where a gauge or indicator template comes from: the name of an engine definition, or
 * ALL_CHANNELS for the app's own templates, which may show a channel of any definition.
 */
public final class ChannelScope {

	/**
	 * Compared as plain text with the template's source name.
	 */
	public static final String ALL_CHANNELS = "*";

	/**
	 * Holds only the constant and is never made.
	 */
	private ChannelScope() {
	}
}
