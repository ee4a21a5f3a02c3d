package com.solveVan.android.dashboard;

/**
 * Counts the redraws of a renderer's static layer and the time that they took.
 */
final class BackgroundStats {

	private int count = 0;
	private long time = 0;
	private long started;

	final void start() {
		// One start and stop per redraw; stop adds one to count and the milliseconds since start
		// to time.
		started = System.currentTimeMillis();
	}

	final void stop() {
		count++;
		time += System.currentTimeMillis() - started;
	}

	final int getCount() {
		return count;
	}

	final long getTime() {
		return time;
	}
}
