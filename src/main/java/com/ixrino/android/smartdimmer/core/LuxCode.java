package com.ixrino.android.smartdimmer.core;

/**
 * Packs a lux value (upper 24 bits) and a signed 8-bit table index (lower 8 bits) into one int,
 * so an index of -1 survives the round trip. Example: combine(32, 2) gives 8194.
 */
public final class LuxCode {
	public static int combine(int high, int low) {
		return high << 8 | (low & 0xff);
	}

	public static int getHigh(int combined) {
		return combined >> 8;
	}

	public static int getLow(int combined) {
		return (byte) combined;
	}
}
