/*
 * Single query that takes a toggle button and answers yes or no on whether it can toggle.
 */
package com.ixrino.android.smartdimmer.ui;

public interface TogglingListener {
	boolean canToggle(ToggleButton toggleButton);
}
