package com.ixrino.android.smartdimmer.core;

/**
 * Packs a lux value (upper 24 bits) and a dimness value (lower 8 bits) into one integer.
 */
final class PointBits {
	public static int unpackLux(int packed) {
		return packed >> 8 & 0xffffff;
	}

	/**
	 * Dimness must fit in 0..255. Example: pack(317, 10) = 81162, which unpacks to lux 317 and
	 * dimness 10.
	 */
	public static int pack(int lux, int dimness) {
		return (lux << 8 | dimness);
	}

	public static int unpackDimness(int packed) {
		return 0xff & packed;
	}
}
