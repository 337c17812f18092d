/*
 * Registers for the light sensor and rounds each reading to a whole lux value. A reading is
 * processed only if it differs from the last stored value or arrives while either guard is
 * enabled. A processed reading is saved to luxObservable, and if the service is active with
 * auto-dim on, it is also passed to historyBuffer and, unless runLock is enabled, to
 * applyDimnessLevel. Observers are notified after each processed reading.
 */
package com.ixrino.android.smartdimmer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.widget.Toast;

class LightSensorListener implements SensorToggle {
	
    final DimmerService service;

    LightSensorListener(DimmerService service) {
        this.service = service;
    }

	@Override
	public boolean setListening(boolean enabled) {
		SensorManager sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
		// Enabling returns false when there is no sensor manager or no light sensor, and only a
		// missing sensor shows a toast. Disabling returns true whenever a manager exists.
		boolean success = true;
		if (sensorManager != null) {
			if (enabled) {
				Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
				if (sensor != null) {
                    // The sampling delay comes from settings each time listening is enabled.
                    int delay = service.settings.getSensorDelay();
					success = sensorManager.registerListener(this, sensor, delay);
				}
				else {
					Toast.makeText(service.getBaseContext(), R.string.err_light_sensor_not_found, Toast.LENGTH_LONG).show();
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
		int lux = DimmerService.floatToInt(event.values[0]);
		
		// process the reading while a guard is active or when it changed
        boolean luxChange =
			service.autoGuard.isEnabled() ||
                    service.manualGuard.isEnabled() ||
                    service.luxObservable.value != lux;
		
        // Example: a second reading of 40 lux with both guards off is dropped, and observers are
        // not notified.
        if (luxChange) {
			// save value
            service.luxObservable.setValue(lux);
            if (DimmerService.isActive() && service.settings.isAutoDim()) {
                // push value for blackout updates
                service.historyBuffer.setValue(lux);
                // While runLock is enabled, readings are still stored and pushed, but dimness is
                // not recomputed.
                if (!service.runLock.enabled) {
                    service.applyDimnessLevel(lux);
				}
			}
			// notify observers
            service.luxObservable.notifyChanged();
		}
	}
	
}
