package com.solveVan.comm;

/**
 * Told when a controller has answered with its identity; returns whether to go on with it.
 */
public interface ControllerFoundListener {
	/**
	 * Returning false tells the caller not to go on with this controller.
	 */
	public boolean controllerIdentified(String source, ControllerIdentity identity);
}
