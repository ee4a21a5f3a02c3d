package com.solveVan.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {

	private ListUtils() {
	}

	/**
	 * A new list of the items in their natural order; the items must be Comparable.
	 */
	public static List sort(Collection items) {
		// The collection is copied first, so the caller's collection keeps its order. Mixed item
		// types throw ClassCastException.
		List sorted = new ArrayList(items);
		Collections.sort(sorted);
		return sorted;
	}
}
