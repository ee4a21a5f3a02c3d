package com.solveVan.comm;

/**
 * Told when a batch of tune values has been loaded into an engine definition's controller.
 */
public interface ConfigListener {
	/**
	 * The handler tells which engine definition received the values.
	 */
	public void configurationLoaded(ResponseHandler handler);
}
