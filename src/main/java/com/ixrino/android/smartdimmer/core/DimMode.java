package com.ixrino.android.smartdimmer.core;

/**
 * Modes of the dimmer. The two blackout modes dim past the cap that auto-dim keeps otherwise.
 */
public enum DimMode {
	Daytime,
	Nighttime,
	AutoBlackout,
	ManualBlackout
}
