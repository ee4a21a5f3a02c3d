package com.solveVan.comm;

/**
 * Gets each realtime data block that a controller reads, as read.
 */
public interface RuntimeStateListener {
	/**
	 * The source string tells which controller read this block.
	 */
	public void runtimeDataReceived(String source, byte[] data);
}
