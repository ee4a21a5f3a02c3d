package com.solveVan.common;

import com.solveVan.android.dashboard.renderers.ImageCache;

/**
 * Drops what was loaded for the closed project, such as its dashboard images.
 */
public final class ResourceUtils {

	private ResourceUtils() {
	}

	public static void clear() {
		// The cache is shared through getInstance, so this empties it for every user.
		ImageCache.getInstance().clear();
	}
}
