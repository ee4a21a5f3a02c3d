package com.solveVan.android.logging;

/**
 * Gets the link's messages with their level (3 = warning).
 */
public interface LogListener {
	/**
	 * Level 3 is a warning; no other level is given a meaning here.
	 */
	public void log(int level, String message);
}
