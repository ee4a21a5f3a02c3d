package com.solveVan.common;

import java.util.Properties;

/**
 * Reading values from properties that may be missing.
 */
public final class PropertyUtil {

	private PropertyUtil() {
	}

	/**
	 * The value of key, or def when the properties or the key are missing.
	 */
	public static String getString(Properties properties, String key, String def) {
		// A key that is present with an empty value gives that empty value, not def.
		return properties == null ? def : properties.getProperty(key, def);
	}
}
