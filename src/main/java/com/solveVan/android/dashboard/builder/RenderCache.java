package com.solveVan.android.dashboard.builder;

import com.solveVan.android.dashboard.ComponentContainer;
import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.DashboardLayout;
import com.solveVan.android.dashboard.PageHolder;
import com.solveVan.comm.ResponseHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The pages that show live values, by the engine definition whose controller feeds them (see
 * DashboardBuilder.applyOutputChannels). refresh binds them again to what their layouts now hold
 * and has them painted again.
 */
public final class RenderCache {

	private static final RenderCache instance = new RenderCache();

	/**
	 * A feed, once made, stays in this map and stays a listener of its controller.
	 */
	private final Map<ResponseHandler, PageFeed> feeds = new LinkedHashMap<ResponseHandler, PageFeed>();

	private RenderCache() {
	}

	public static RenderCache getInstance() {
		return instance;
	}

	/**
	 * Binds every page again to its definition's channels, after its layouts or their components
	 * changed, and repaints the pages on screen.
	 */
	public final void refresh() {
		Map<ResponseHandler, List<PageHolder>> pages = new LinkedHashMap<ResponseHandler, List<PageHolder>>();
		// applyOutputChannels calls bind, which can change the feeds, so the pages are copied
		// first and rebound outside the lock.
		synchronized (this) {
			for (Map.Entry<ResponseHandler, PageFeed> feed : feeds.entrySet()) {
				pages.put(feed.getKey(), feed.getValue().getPages());
			}
		}
		// A set, so a container showing several pages refreshes only once.
		Set<ComponentContainer> containers = new HashSet<ComponentContainer>();
		for (Map.Entry<ResponseHandler, List<PageHolder>> entry : pages.entrySet()) {
			for (PageHolder page : entry.getValue()) {
				DashboardBuilder.applyOutputChannels(entry.getKey(), page);
				addContainers(page.getLandscape(), containers);
				addContainers(page.getPortrait(), containers);
			}
		}
		// Repainting waits until every page is bound again.
		for (ComponentContainer container : containers) {
			container.refresh();
		}
	}

	private static void addContainers(DashboardLayout layout, Set<ComponentContainer> containers) {
		if (layout == null) {
			return;
		}
		for (Object o : new ArrayList(layout)) {
			// Components not placed in a container are skipped.
			ComponentContainer parent = ((DashboardComponent) o).parent();
			if (parent != null) {
				containers.add(parent);
			}
		}
	}

	/**
	 * Makes the definition's controller feed the page through these bindings only; any other
	 * definition stops feeding it.
	 */
	final synchronized void bind(ResponseHandler handler, PageHolder page, ChannelBinding[] bindings) {
		for (Map.Entry<ResponseHandler, PageFeed> feed : feeds.entrySet()) {
			// Handlers are compared by identity, and a page is fed by one definition at most.
			if (feed.getKey() != handler) {
				feed.getValue().remove(page);
			}
		}
		PageFeed feed = feeds.get(handler);
		if (feed == null) {
			feed = new PageFeed();
			feeds.put(handler, feed);
			// Each controller gets its listener once, when its first feed is made.
			handler.getController().addListener(feed);
		}
		// This replaces the page's earlier bindings in this feed.
		feed.put(page, bindings);
	}
}
