package com.solveVan.android.device;

import com.solveVan.shadowdash.config.ConfigFiles;

import java.io.File;
import java.util.Properties;

/**
 * The firmware signatures that the engine definitions in the config folder are written for.
 */
public final class DeviceSignatures {

	/** What the oldest firmware answers, which cannot tell its firmware name. */
	public static final String DEFAULT_SIGNATURE = "MS1 2.0";
	public static final String DEFAULT_FIRMWARE = "20";

	private DeviceSignatures() {
	}

	/**
	 * The signature's entry, or null when no definition is written for it.
	 */
	public static DeviceSignature find(String signature) {
		File definition = ConfigFiles.findDefinition(signature);
		if (definition == null) {
			return null;
		}
		Properties p = ConfigFiles.readDefinition(definition);
		// Missing keys read as 0. A non-numeric value throws NumberFormatException out of find.
		return new DeviceSignature(signature, Integer.parseInt(p.getProperty("runtimeOffset", "0")),
				Integer.parseInt(p.getProperty("defaultPage", "0")), Integer.parseInt(p.getProperty("defaultGroup", "0")));
	}

	/**
	 * The size of the header before the channel data in that firmware's realtime blocks.
	 */
	public static int computeOffset(String signature) {
		// A null signature and one with no definition both give 0, meaning no header.
		DeviceSignature found = signature == null ? null : find(signature);
		return found == null ? 0 : found.getRuntimeOffset();
	}
}
