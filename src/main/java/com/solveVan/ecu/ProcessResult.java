package com.solveVan.ecu;

/**
 * The outcome of identifying a controller: the signature it answered with.
 */
public final class ProcessResult {

	private final String signature;

	/**
	 * The signature as the controller answered it, not checked here.
	 */
	public ProcessResult(String signature) {
		this.signature = signature;
	}

	public final String getSignature() {
		return signature;
	}
}
