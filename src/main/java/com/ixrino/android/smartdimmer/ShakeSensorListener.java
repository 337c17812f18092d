/*
 * Marker type for the shake listener that adds nothing to SensorToggle.
 */
package com.ixrino.android.smartdimmer;

interface ShakeSensorListener extends SensorToggle {
}
