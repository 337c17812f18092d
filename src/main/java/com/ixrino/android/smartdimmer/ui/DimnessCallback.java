package com.ixrino.android.smartdimmer.ui;

/**
 * Told the dimness that a change of the overlay reached.
 */
public interface DimnessCallback {
	void onDimnessChanged(int dimness);
}
