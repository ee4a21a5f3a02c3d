package com.solveVan.data.output;

/**
 * How a field's value is stored in a binary log: as value / scale rounded to a 4 byte (INT) or an
 * 8 byte (LONG) integer.
 */
public enum DataType {
	/**
	 * The number is the byte count of each stored value.
	 */
	INT(4), LONG(8);

	private final int size;

	private DataType(int size) {
		this.size = size;
	}

	/** Bytes per stored value. */
	public final int getSize() {
		return size;
	}
}
