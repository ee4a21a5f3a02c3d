package com.solveVan.comm;

/**
 * What a controller says it is: its signature and its firmware (version) text.
 */
public final class ControllerIdentity {

	private final String signature;
	private final String versionInfo;

	/**
	 * Both values are stored as given. Nothing here checks them, so either may be null.
	 */
	public ControllerIdentity(String signature, String versionInfo) {
		this.signature = signature;
		this.versionInfo = versionInfo;
	}

	public final String getSignature() {
		return signature;
	}

	public final String getVersionInfo() {
		return versionInfo;
	}
}
