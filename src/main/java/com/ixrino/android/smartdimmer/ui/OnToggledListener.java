/*
 * Callback that receives a toggle button and its new checked state.
 */
package com.ixrino.android.smartdimmer.ui;

public interface OnToggledListener {
	void onToggled(ToggleButton toggleButton, boolean checked);
}
