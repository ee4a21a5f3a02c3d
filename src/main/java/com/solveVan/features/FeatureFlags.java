package com.solveVan.features;

import java.util.HashSet;
import java.util.Set;

/**
 * Switches of app features. The phone's own channel values (GPS) are published while no engine
 * definition has switched them off; a closed definition's switch is dropped with unregister.
 */
public final class FeatureFlags {

	private static final FeatureFlags instance = new FeatureFlags();

	private final Set<String> disabledBy = new HashSet<String>();

	private FeatureFlags() {
	}

	public static FeatureFlags getInstance() {
		return instance;
	}

	/**
	 * Whether the phone's channel values are published.
	 */
	public final synchronized boolean isEnabled() {
		// True while no name is in the set; an empty set means published.
		return disabledBy.isEmpty();
	}

	/**
	 * Drops what the named definition has set.
	 */
	public final synchronized void unregister(String name) {
		// A name that is not in the set changes nothing.
		disabledBy.remove(name);
	}
}
