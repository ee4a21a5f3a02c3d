package com.solveVan.config;

/**
 * A named option of an engine definition (for example "MPH" or "CELSIUS") that turns on the
 * matching variant of its channels and settings.
 */
public final class SettingFlag {

	private final String name;
	/**
	 * Starts empty; it is null only if setDescription was given null.
	 */
	private String description = "";

	public SettingFlag(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}
}
