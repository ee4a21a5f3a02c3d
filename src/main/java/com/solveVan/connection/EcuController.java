package com.solveVan.connection;

import java.io.File;

/**
 * The controller in use, as the connection and main screen code drive it.
 */
public interface EcuController {
	/**
	 * The connection the controller talks over, replaced by the next call.
	 */
	public void setConnection(ConnectionInterface connection);
	public ConnectionInterface getConnection();
	public boolean isReady();
	public boolean isOnline();
	public void disconnect();
	public boolean isSuspended();
	public void setSuspended(boolean suspended);
	public void setAutoReconnect(boolean autoReconnect);
	public void setStorage(File storage);
	public File getDebugLogFile();
	public void appendDebugText(String text);
}
