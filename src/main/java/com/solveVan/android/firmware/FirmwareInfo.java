package com.solveVan.android.firmware;

import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.ResponseHandler;

/**
 * What is known of the connected controller's firmware.
 */
public final class FirmwareInfo {

	private final String firmwareSignature;

	public FirmwareInfo(String firmwareSignature) {
		this.firmwareSignature = firmwareSignature;
	}

	public final String getFirmwareSignature() {
		return firmwareSignature;
	}

	/**
	 * The size of the header before the channel data in the realtime blocks of that firmware, as
	 * the active engine definition gives it; 0 for any other firmware.
	 */
	public static int getOutputChannelOffset(String firmware) {
		// firmware must not be null, since equals is called on it; with no active handler the
		// offset is 0.
		ResponseHandler active = ControllerRegistry.getInstance().getActive();
		return active != null && firmware.equals(active.getFirmware()) ? active.getTuneSettings().getRuntimeOffset() : 0;
	}
}
