package com.solveVan.android.channels;

import java.util.ArrayList;

/**
 * The channels of one realtime layout, in order.
 */
public final class ChannelList extends ArrayList<OutputChannel> {

	private static final long serialVersionUID = 1L;

	/**
	 * The channel of that name, or null.
	 */
	public final OutputChannel get(String name) {
		// Exact, case-sensitive match; when names repeat, the first in order wins.
		for (OutputChannel channel : this) {
			if (channel.getName().equals(name)) {
				return channel;
			}
		}
		return null;
	}
}
