package com.solveVan.android.channels;

/**
 * A channel cannot be read from the data given.
 */
public class ChannelException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * message says which channel or value could not be read.
	 */
	public ChannelException(String message) {
		super(message);
	}
}
