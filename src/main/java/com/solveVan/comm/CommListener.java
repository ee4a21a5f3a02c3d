package com.solveVan.comm;

/**
 * Hears the errors of a controller's commands.
 */
public interface CommListener {

	/**
	 * Returns whether the listener handled the error.
	 */
	boolean errorReceived(String respMsg, CommError error);
}
