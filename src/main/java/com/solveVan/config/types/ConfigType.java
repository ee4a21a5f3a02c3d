package com.solveVan.config.types;

/**
 * The kinds of configuration that the app keeps for each engine definition, with the extension
 * of their files.
 */
public enum ConfigType {
	/** The logger's settings: the auto-log start and stop conditions. */
	LOGGING(".logging");

	private final String extension;

	/**
	 * The extension includes its dot, so it is appended to the file name as is.
	 */
	private ConfigType(String extension) {
		this.extension = extension;
	}

	public final String getExtension() {
		return extension;
	}
}
