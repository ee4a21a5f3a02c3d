package com.solveVan.comm;

/**
 * Told when an engine definition is registered, becomes the active one, or stops being active.
 */
public interface ResponseHandlerListener {
	public void responseHandlerCreated(ResponseHandler handler);
	/**
	 * For each listener, the previous definition's deactivation comes before this activation.
	 */
	public void responseHandlerActivated(ResponseHandler handler);
	public void responseHandlerDeactivated(ResponseHandler handler);
}
