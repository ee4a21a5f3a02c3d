/*
 * Keeps the current link and the controller's signature, and asks a controller its signature,
 * firmware name and realtime block size over one ControllerComm probe. setConnection gives the
 * link to the probe too, so it has to run before the read methods. The DeviceSignature kept here
 * is only what setSignature stored; readSignature does not fill it.
 */
package com.solveVan.android.comm;

import com.solveVan.android.device.DeviceSignature;
import com.solveVan.comm.CommSettings;
import com.solveVan.comm.ControllerComm;
import com.solveVan.comm.ControllerException;
import com.solveVan.connection.ConnectionInterface;

import java.io.File;

/**
 * The current link, and the questions asked of a controller before its engine definition is
 * known: its signature, firmware name and realtime block size.
 */
public final class ConnectionHub {

	private final CommSettings settings;
	private final ControllerComm probe = new ControllerComm(null);
	private ConnectionInterface connection;
	private DeviceSignature signature;

	public ConnectionHub(CommSettings settings) {
		this.settings = settings;
	}

	public final ConnectionInterface getConnection() {
		return connection;
	}

	/**
	 * Both fields change together, so the probe never asks over a link other than the one
	 * getConnection returns.
	 */
	public final void setConnection(ConnectionInterface connection) {
		this.connection = connection;
		probe.setConnection(connection);
	}

	public final String readSignature() throws ControllerException {
		return probe.readSignature();
	}

	public final String readFirmwareName() throws ControllerException {
		return probe.readFirmwareName();
	}

	public final int readRuntimeSize() throws ControllerException {
		return probe.readRuntimeSize();
	}

	public final void setSignature(DeviceSignature signature) {
		this.signature = signature;
	}

	public final DeviceSignature getSignature() {
		return signature;
	}

	public final void setStorage(File storage) {
		probe.setStorage(storage);
	}

	public final void appendDebugText(String text) {
		probe.appendDebugText(text);
	}
}
