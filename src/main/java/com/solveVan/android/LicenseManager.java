package com.solveVan.android;

import java.util.HashSet;
import java.util.Set;

/**
 * What the licence allows. The app starts in demo mode, the restricted mode of an unlicensed app,
 * and leaves it only when the licence check validates a licence (LicenseActivity.enterMode).
 * <p>
 * Features: "loadTuneFiles" and "saveTuneFiles" are enabled only outside demo mode;
 * "limitedConnectTime" and "limitedLoggingTime" (the time limits of a connection and of a log)
 * only in demo mode. Any other name is enabled once it has been queued as an action for the
 * UI, as "showEnterRegistration" is (the registration menu entry) after a start on a device
 * that is not activated.
 */
public final class LicenseManager {

	private static final LicenseManager instance = new LicenseManager();

	/**
	 * Starts true, so every check made before a licence is validated answers as for an unlicensed
	 * app.
	 */
	private boolean demoMode = true;

	private final Set<String> actions = new HashSet<String>();

	private LicenseManager() {
	}

	public static LicenseManager getInstance() {
		return instance;
	}

	public final synchronized void setDemoMode(boolean demoMode) {
		this.demoMode = demoMode;
	}

	/**
	 * Queues an action for the UI; the UI shows or runs it while isEnabled(action) is true.
	 */
	public final synchronized void queueAction(String action) {
		// A name queued twice is held once.
		actions.add(action);
	}

	public final synchronized boolean isEnabled(String feature) {
		if ("loadTuneFiles".equals(feature) || "saveTuneFiles".equals(feature)) {
			return !demoMode;
		}
		if ("limitedConnectTime".equals(feature) || "limitedLoggingTime".equals(feature)) {
			return demoMode;
		}
		// Actions are never removed here, so a queued name stays enabled for the rest of the run;
		// a name never queued is disabled.
		return actions.contains(feature);
	}
}
