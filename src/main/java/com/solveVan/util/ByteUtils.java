package com.solveVan.util;

/**
 * Text views of raw controller data for the comm debug log.
 */
public final class ByteUtils {

	private ByteUtils() {
	}

	/**
	 * Sixteen bytes a line, in hex, each line after its offset.
	 */
	public static String hexDump(byte[] bytes) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i % 16 == 0) {
				// The offset is four hex digits; for example, the 17th byte starts the line
				// "0010:".
				out.append(i == 0 ? "" : "\n").append(String.format("%04x:", i));
			}
			// The mask prints each byte as 00 to ff rather than as a negative value.
			out.append(String.format(" %02x", bytes[i] & 0xff));
		}
		return out.toString();
	}

	/**
	 * The values in decimal, perLine a line.
	 */
	public static String format(int[] values, int perLine) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			// perLine must be positive, because 0 divides by zero at the second value.
			out.append(i == 0 ? "" : i % perLine == 0 ? "\n" : " ").append(values[i]);
		}
		return out.toString();
	}
}
