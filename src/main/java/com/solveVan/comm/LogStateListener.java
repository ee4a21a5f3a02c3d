package com.solveVan.comm;

/**
 * Told when a controller's realtime reads stop, so that a log fed by them can end.
 */
public interface LogStateListener {
	/**
	 * The source string tells which controller's reads stopped.
	 */
	public void readsStopped(String source);
}
