package com.solveVan.comm;

/**
 * Told of each realtime data block that a controller delivers, and of each read that gave none.
 */
public interface CommunicationListener {
	/**
	 * Both are called on the read thread; dataSkipped comes once for each failed read.
	 */
	public void dataSkipped();
	public void dataReceived(String source, byte[] data);
}
