package com.solveVan.data.output;

import com.solveVan.files.log.DataField;

/**
 * A channel that the phone adds to the data logs (sensor forces, GPS), read from its source. It
 * is set up with the setters and then initialize(), which checks it and fills the defaults.
 */
public final class OutputChannel implements DataField {

	/**
	 * Required: initialize refuses a channel without one.
	 */
	private ValueSource source = null;
	private String name = null;
	private String units = "";
	/**
	 * Decimals printed in the text log; a negative count prints as 0 there.
	 */
	private byte digits = 0;
	/**
	 * Must be positive and finite; a value 12.34 with scale 0.1 is stored as 123.
	 */
	private float scale = 1.0F;
	private DataType dataType = DataType.INT;
	private boolean initialized = false;

	public OutputChannel() {
	}

	public final void setSource(ValueSource source) {
		this.source = source;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setUnits(String units) {
		this.units = units;
	}

	public final void setDigits(byte digits) {
		this.digits = digits;
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}

	public final void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	/**
	 * Checks that the channel has a name, a source and a usable scale; units and data type left
	 * unset become "" and INT.
	 */
	public final void initialize() {
		if (name == null || name.length() == 0) {
			throw new IllegalStateException("Output channel without a name");
		}
		if (source == null) {
			throw new IllegalStateException("Output channel " + name + " has no source");
		}
		// The negated comparison also rejects NaN, which fails every comparison.
		if (!(scale > 0) || Float.isInfinite(scale)) {
			throw new IllegalStateException("Output channel " + name + " has scale " + scale);
		}
		// Null units become "" so log headers never show "null".
		if (units == null) {
			units = "";
		}
		if (dataType == null) {
			dataType = DataType.INT;
		}
		// Set only after every check has passed; getValue refuses to read before that.
		initialized = true;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final String getUnits() {
		return units;
	}

	@Override
	public final int getDigits() {
		return digits;
	}

	@Override
	public final float getScale() {
		return scale;
	}

	@Override
	public final DataType getDataType() {
		return dataType;
	}

	@Override
	public final double getValue() {
		// Throws rather than read a source that was never checked.
		if (!initialized) {
			throw new IllegalStateException("Output channel " + name + " is not initialized");
		}
		return source.getValue();
	}
}
