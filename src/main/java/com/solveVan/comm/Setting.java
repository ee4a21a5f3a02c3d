package com.solveVan.comm;

/**
 * A named tune value of an engine definition: where it sits in the controller's pages and how
 * its raw number is scaled (value = raw * scale + translate).
 */
public final class Setting {

	private final String name;
	private final int page, offset, size;
	private final double scale, translate;

	public Setting(String name, int page, int offset, int size, double scale, double translate) {
		this.name = name;
		this.page = page;
		this.offset = offset;
		this.size = size;
		this.scale = scale;
		this.translate = translate;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Writes the value through the given tune write path.
	 */
	public final void setValue(TuneLogger logger, double value) throws ControllerException {
		// Reverses value = raw * scale + translate, rounded to the nearest raw. A value of 20 with
		// scale 0.1 and translate -40 gives raw 600.
		long raw = Math.round((value - translate) / scale);
		byte[] data = new byte[size];
		// Bytes are big-endian, highest first. A raw too large for size bytes loses its upper
		// bytes, so 600 in one byte is 0x58. Negative raws keep two's complement.
		for (int i = size - 1; i >= 0; i--) {
			data[i] = (byte) raw;
			raw >>= 8;
		}
		logger.write(page, offset, data);
	}
}
