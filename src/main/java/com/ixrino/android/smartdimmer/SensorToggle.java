/*
 * Sensor listener that can be switched on or off and reports whether the switch succeeded.
 */
package com.ixrino.android.smartdimmer;

import android.hardware.SensorEventListener;

interface SensorToggle extends SensorEventListener {
	boolean setListening(boolean enabled);
}
