package com.solveVan.android.dashboard.builder;

import com.solveVan.android.dashboard.PageHolder;
import com.solveVan.comm.CommunicationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Listens to one controller and hands each realtime block to the bindings of the pages that it
 * feeds. A page that nothing else holds any more drops out.
 */
final class PageFeed implements CommunicationListener {

	/**
	 * Weak keys: a page nothing else holds drops out together with its bindings.
	 */
	private final Map<PageHolder, ChannelBinding[]> pages = new WeakHashMap<PageHolder, ChannelBinding[]>();

	final synchronized void put(PageHolder page, ChannelBinding[] bindings) {
		pages.put(page, bindings);
	}

	final synchronized void remove(PageHolder page) {
		pages.remove(page);
	}

	final synchronized List<PageHolder> getPages() {
		return new ArrayList<PageHolder>(pages.keySet());
	}

	@Override
	public final void dataReceived(String source, byte[] data) {
		List<ChannelBinding[]> bindings;
		synchronized (this) {
			// The bindings are copied under the lock and updated outside it, so put or remove
			// during a block does not clash and the lock is not held while values change.
			bindings = new ArrayList<ChannelBinding[]>(pages.values());
		}
		for (ChannelBinding[] page : bindings) {
			for (ChannelBinding binding : page) {
				binding.update(data);
			}
		}
	}

	@Override
	public final void dataSkipped() {
	}
}
