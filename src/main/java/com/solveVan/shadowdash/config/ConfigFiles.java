package com.solveVan.shadowdash.config;

import com.solveVan.android.storage.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The engine definitions (.ecu properties files) that ship in the app's assets under config/ and
 * are copied to the config folder on first start.
 */
public final class ConfigFiles {

	public static final String DEFINITION_EXTENSION = ".ecu";

	public static File getConfigDir() {
		return new File(StorageUtils.getAppDirectory(), "config");
	}

	public static File[] listDefinitions() {
		// listFiles gives null for a missing or unreadable folder, which is read here as no
		// definitions.
		File[] files = getConfigDir().listFiles();
		if (files == null) {
			return new File[0];
		}
		java.util.List<File> definitions = new java.util.ArrayList<File>();
		for (File file : files) {
			// The match is case-sensitive, so a file ending in ".ECU" is not listed.
			if (file.getName().endsWith(DEFINITION_EXTENSION)) {
				definitions.add(file);
			}
		}
		return definitions.toArray(new File[definitions.size()]);
	}

	/**
	 * The definition written for exactly this signature, or null.
	 */
	public static File findDefinition(String signature) {
		for (File file : listDefinitions()) {
			// Every definition is read again on each call, and the first match in listFiles order
			// wins; that order is not fixed. Both sides are trimmed. A null signature throws.
			if (signature.trim().equals(readDefinition(file).getProperty("signature", "").trim())) {
				return file;
			}
		}
		return null;
	}

	public static Properties readDefinition(File file) {
		Properties definition = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				definition.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			com.solveVan.android.util.AppLog.error("Cannot read " + file + ": " + e.getMessage());
		}
		return definition;
	}
}
