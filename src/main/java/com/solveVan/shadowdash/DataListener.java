/*
 * Callbacks for listeners of start, stop and reset events.
 */
package com.solveVan.shadowdash;

public interface DataListener {
	void onStart();

	void onStop();

	void reset();
}
