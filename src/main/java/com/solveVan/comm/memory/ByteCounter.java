package com.solveVan.comm.memory;

/**
 * Counts what a tune write sends: the number of separate places (page and offset) written and the
 * number of bytes.
 */
public final class ByteCounter {

	private int offsetCount = 0;
	private int byteCount = 0;

	/**
	 * Each call is one written place, however many bytes: count(4) then count(2) gives 2 places
	 * and 6 bytes.
	 */
	public final synchronized void count(int bytes) {
		offsetCount++;
		byteCount += bytes;
	}

	public final synchronized int getOffsetCount() {
		return offsetCount;
	}

	public final synchronized int getByteCount() {
		return byteCount;
	}
}
