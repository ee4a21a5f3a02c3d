package com.solveVan.data.output;

/**
 * Gives the current value of a channel that the phone itself measures.
 */
public interface ValueSource {
	/**
	 * Called once per log record, on the thread that writes the record.
	 */
	public double getValue();
}
