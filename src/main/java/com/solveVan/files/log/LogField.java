package com.solveVan.files.log;

import com.solveVan.data.output.DataType;

/**
 * A column that a data log adds beside the controller's channels: a value the phone measures,
 * read once per record. The text log prints the value with getDigits decimals; the binary log
 * stores value / getScale rounded to an integer of getDataType.
 */
public interface LogField {
	public String getName();

	public String getUnits();

	public int getDigits();

	public float getScale();

	public DataType getDataType();

	public double getValue();
}
