package com.solveVan.comm;

/**
 * Hears a controller burn its tune pages to flash.
 */
public interface BurnListener {

	/**
	 * Called before the burn command is sent. Then either pageBurned and burnFinished follow, or
	 * burnStopped does.
	 */
	void burnStarted();

	/**
	 * One page is burned.
	 */
	void pageBurned(String respMsg, int page);

	void burnFinished();

	/**
	 * The burn ended before all pages were burned.
	 */
	void burnStopped();
}
