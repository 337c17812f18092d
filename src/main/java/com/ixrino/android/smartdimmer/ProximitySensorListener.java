/*
 * Listens to the proximity sensor and passes near and far changes to a ProximityDebouncer. A
 * reading below 1.0 counts as near, and only a change from the last state is forwarded. It also
 * owns the handler and timeout task that the debouncer uses to schedule the manual guard's
 * release.
 */
package com.ixrino.android.smartdimmer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Handler;
import android.widget.Toast;

class ProximitySensorListener implements SensorToggle {

    final DimmerService service;
    private ProximityDebouncer debouncer;
    Runnable timeoutTask;
    Handler handler;
    private boolean nearState;

    ProximitySensorListener(DimmerService service) {
        this.service = service;
        debouncer = new ProximityDebouncer(this);
        timeoutTask = new ProximityTimeoutTask(this);
        handler = new Handler();
    }
	
	@Override
	public boolean setListening(boolean enabled) {
		// A delay that is not one of SensorManager's delay constants is taken as a sampling period
		// in microseconds, so 90000000 asks for about 90 s.
		return setListeningWithDelay(enabled, 90000000);
	}
	
    public boolean setListeningWithDelay(boolean enabled, int delay) {
		SensorManager sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
		boolean success = true;
		if (sensorManager != null) {
			// Enabling unregisters first, so registering again with a new delay replaces the old
			// registration instead of adding a second one.
			if (enabled) {
				// unregister first in case the listener is already registered
				sensorManager.unregisterListener(this);
				
				Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
				if (sensor != null) {
					success = sensorManager.registerListener(this, sensor, delay);
				}
				else {
					Toast.makeText(service.getBaseContext(), R.string.err_proximity_sensor_not_found, Toast.LENGTH_LONG).show();
					success = false;
				}
			}
			else {
				sensorManager.unregisterListener(this);
			}
		}
		else {
			success = false;
		}
		
		return success;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Example: a reading of 0.0 means near and 5.0 means far, and repeated near readings are
		// not forwarded.
		boolean nearState = event.values[0] < 1.0f;
		if (this.nearState != nearState) {
			this.nearState = nearState;
			debouncer.onNearChanged(this.nearState);
		}
	}

}
