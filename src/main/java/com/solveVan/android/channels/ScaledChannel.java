package com.solveVan.android.channels;

/**
 * A channel stored as a 1 or 2 byte integer (high byte first) at a byte offset of the realtime
 * block, unsigned unless set signed; its value is (raw + translate) * scale.
 */
public final class ScaledChannel implements OutputChannel {

	private final String name;
	private final float scale;
	private final float translate;
	private final int byteOffset;
	private final int size;
	private final String units;
	private final int decimals;
	private boolean signed = false;

	public ScaledChannel(String name, float scale, float translate, int byteOffset, int size, String units, int decimals) {
		this.name = name;
		this.scale = scale;
		this.translate = translate;
		this.byteOffset = byteOffset;
		this.size = size;
		this.units = units;
		this.decimals = decimals;
	}

	public final void setSigned() {
		signed = true;
	}

	@Override
	public final float getValue(byte[] data) throws ChannelException {
		// Checked first so a short block gives a channel error, not an index exception.
		if (data == null || byteOffset + size > data.length) {
			throw new ChannelException(name + " lies outside the data block");
		}
		int raw = 0;
		for (int i = 0; i < size; i++) {
			// High byte first: bytes 0x01, 0x2C give 300.
			raw = (raw << 8) | (data[byteOffset + i] & 0xff);
		}
		if (signed && (raw & (1 << (8 * size - 1))) != 0) {
			// Two's complement: for size 2, 0xFF 0xFE reads 65534, and 65534 - 65536 gives -2.
			raw -= 1 << (8 * size);
		}
		// For example raw 100, translate -40, scale 0.5 gives 30.
		return (raw + translate) * scale;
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
	public final int getDecimalPlaces() {
		return decimals;
	}
}
