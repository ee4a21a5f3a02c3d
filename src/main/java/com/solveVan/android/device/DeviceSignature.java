package com.solveVan.android.device;

/**
 * A firmware signature that an engine definition is written for, with its realtime header size
 * and the definition's default page and setting group.
 */
public final class DeviceSignature {

	private final String signature;
	/**
	 * This is the header size before the channel data in realtime blocks; it is 0 when the
	 * definition names none.
	 */
	private final int runtimeOffset;
	private final int defaultPage;
	private final int defaultGroup;

	/**
	 * All values are kept exactly as given and never change.
	 */
	public DeviceSignature(String signature, int runtimeOffset, int defaultPage, int defaultGroup) {
		this.signature = signature;
		this.runtimeOffset = runtimeOffset;
		this.defaultPage = defaultPage;
		this.defaultGroup = defaultGroup;
	}

	public final String getSignature() {
		return signature;
	}

	public final int getRuntimeOffset() {
		return runtimeOffset;
	}

	public final int getDefaultPage() {
		return defaultPage;
	}

	public final int getDefaultGroup() {
		return defaultGroup;
	}
}
