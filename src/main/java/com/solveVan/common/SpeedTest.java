package com.solveVan.common;

/**
 * Rates the processor: the number of rounds of a fixed piece of arithmetic it gets through in a
 * fixed time. A faster device gives a larger score.
 */
public final class SpeedTest {

	/**
	 * 250 ms of work: 250 × 1,000,000 ns.
	 */
	private static final long RUN_NANOS = 250L * 1000000L;

	private static final int ROUND_SIZE = 1000;

	/** Holds the work's result, so the arithmetic is not optimised away. */
	private static volatile double sink;

	private SpeedTest() {
	}

	public static int run() {
		int rounds = 0;
		double sum = 0.0;
		long end = System.nanoTime() + RUN_NANOS;
		while (System.nanoTime() < end) {
			for (int i = 1; i <= ROUND_SIZE; i++) {
				// The sum feeds back into the divisor, so each step needs the one before it.
				sum += Math.sqrt(i) / (i + sum * 1e-9);
			}
			rounds++;
		}
		sink = sum;
		return rounds;
	}
}
