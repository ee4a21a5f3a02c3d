package com.solveVan.comm;

/**
 * Told when a controller stops answering.
 */
public interface CommStatusListener {
	/**
	 * Called on the read thread after it gives up, after the OFFLINE state event.
	 */
	public void controllerOffline();
}
