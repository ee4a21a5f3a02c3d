package com.solveVan.resources;

import com.solveVan.R;

/**
 * Preference screens, named as the code reads them.
 */
public final class XmlResources {
	public static final int loggerPreferences = R.xml.logger_preferences;
}
