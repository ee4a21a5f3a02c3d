package com.solveVan.comm;

import com.solveVan.ecu.ProcessResult;

/**
 * Told of a controller's state: the signature it gave, going online or offline, other changes
 * (reads started or stopped), and its link closing. Each listener takes the events it needs.
 */
public interface ControllerListener {

	/**
	 * The boolean defaults return true, so a listener that does not override them never refuses.
	 */
	public default boolean signatureReceived(String signature, ProcessResult result) {
		return true;
	}

	public default void controllerOnline() {
	}

	public default void controllerOffline() {
	}

	public default void controllerStateChanged() {
	}

	public default boolean stateChanged(String source, ControllerEvent event) {
		return true;
	}

	public default void connectionClosed() {
	}
}
