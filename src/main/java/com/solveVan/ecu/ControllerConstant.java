package com.solveVan.ecu;

/**
 * A value that an engine definition fixes in the controller's tune (for example the cylinder
 * count), by its setting name.
 */
public final class ControllerConstant {

	private final String name;
	private final double value;

	/**
	 * The name is the setting name the definition uses for this value.
	 */
	public ControllerConstant(String name, double value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return name;
	}

	public final double getValue() {
		return value;
	}
}
