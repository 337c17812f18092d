package com.ixrino.android.smartdimmer.core;

/**
 * Brightness of the tint colour: the HSV value is scale times the light left and the intensity,
 * never below floor. Hues past 180 (blue to violet) look darker, so they get a higher scale.
 */
public enum HueProfile {
	LOW(0.05f, 1.0f),
	HIGH(0.1f, 1.5f);

	public final float floor;
	public final float scale;

	HueProfile(float floor, float scale) {
		this.floor = floor;
		this.scale = scale;
	}
}
