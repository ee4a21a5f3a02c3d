package com.solveVan.android.dashboard;

/**
 * Times the steps of a render frame, each under its own id (0 draw, 1 flip, 2 pending action,
 * 3 frame, 4 wait); elapsed gives the last complete time of an id in milliseconds.
 */
final class FrameTimer {

	static final FrameTimer DEFAULT = new FrameTimer();

	private static final int IDS = 5;

	private final long[] started = new long[IDS];
	private final long[] elapsed = new long[IDS];
	private int frames = 0;

	final void start(int id) {
		// id has to be 0 to 4, or the arrays throw.
		started[id] = System.currentTimeMillis();
	}

	final void stop(int id) {
		// Overwrites the last time, so elapsed gives the latest frame's step, not a sum.
		elapsed[id] = System.currentTimeMillis() - started[id];
	}

	final long elapsed(int id) {
		return elapsed[id];
	}

	final void endFrame() {
		frames++;
	}
}
