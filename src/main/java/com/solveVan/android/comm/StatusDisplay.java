/*
 * Holds the text and numbers that the main screen shows for a controller. Each getter and setter
 * locks the same instance, so a reader on another thread sees the last value written to each
 * field.
 */
package com.solveVan.android.comm;

/**
 * What the main screen shows of the connected controller: its status, version text, firmware
 * name, realtime block size and signature.
 */
public final class StatusDisplay {

	private String status = "";
	private String versionInfo = "";
	/**
	 * Until set, firmware and signature are null and the runtime size is -1, while status and
	 * version text start empty.
	 */
	private String firmware = null;
	private int runtimeSize = -1;
	private String signature = null;

	public final synchronized String getStatus() { return status; }
	public final synchronized void setStatus(String status) { this.status = status; }
	public final synchronized String getVersionInfo() { return versionInfo; }
	public final synchronized void setVersionInfo(String versionInfo) { this.versionInfo = versionInfo; }
	public final synchronized String getFirmware() { return firmware; }
	public final synchronized void setFirmware(String firmware) { this.firmware = firmware; }
	public final synchronized int getRuntimeSize() { return runtimeSize; }
	public final synchronized void setRuntimeSize(int runtimeSize) { this.runtimeSize = runtimeSize; }
	public final synchronized String getSignature() { return signature; }
	public final synchronized void setSignature(String signature) { this.signature = signature; }
}
