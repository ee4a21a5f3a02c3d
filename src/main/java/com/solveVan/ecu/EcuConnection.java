package com.solveVan.ecu;

import com.solveVan.comm.ControllerException;
import com.solveVan.connection.ConnectionInterface;

/**
 * A controller that can be brought online over a link.
 */
public interface EcuConnection {
	public void setConnection(ConnectionInterface connection);
	/**
	 * Called after setConnection and before goOnline.
	 */
	public void initialize() throws ControllerException;
	public void goOnline() throws ControllerException;
}
