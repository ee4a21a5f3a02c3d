package com.solveVan.android.dashboard.builder;

import com.solveVan.android.channels.ChannelException;
import com.solveVan.android.channels.OutputChannel;
import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.dashboard.Indicator;

/**
 * One component fed by one channel of a realtime block.
 */
final class ChannelBinding {

	private final OutputChannel channel;
	private final DashboardComponent component;

	ChannelBinding(OutputChannel channel, DashboardComponent component) {
		this.channel = channel;
		this.component = component;
	}

	/**
	 * Sets the channel's value of the block on the component; a channel that the block does not
	 * hold leaves the component as it was.
	 */
	final void update(byte[] data) {
		float value;
		try {
			value = channel.getValue(data);
		} catch (ChannelException e) {
			// A channel the block does not hold keeps the last value on the component; it is not
			// reset.
			return;
		}
		// Only gauges and indicators take a value; any other component is left as it is.
		if (component instanceof Gauge) {
			((Gauge) component).updateValue(value);
		} else if (component instanceof Indicator) {
			((Indicator) component).updateValue(value);
		}
	}
}
