/*
 * Listens to the accelerometer for a short window and counts strong jolts. Each reading updates a
 * low-pass gravity estimate, and the largest positive remainder on any axis is the force. Three
 * jolts of at least 5 within 3000 ms of the first stop listening and re-enable the timeout
 * setting. Enabling also posts a ShakeStopTask that turns listening off after 5000 ms, which
 * clears all shake state.
 */
package com.ixrino.android.smartdimmer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Handler;

class ShakeDetector implements ShakeSensorListener {
    /**
     * All three entries at zero mark the estimate as unset.
     */
    private float[] gravity;
    private long lastShakeTime;
    final DimmerService service;
    private int shakeCount;

    ShakeDetector(DimmerService service) {
        this.service = service;
        this.gravity = new float[3];
        // -1 means no jolt has been counted yet.
        this.lastShakeTime = -1;
    }

	
	private static final float ALPHA = 0.8f;
    private float lowPass(float current, int axis) {
        // The old estimate keeps weight 0.8 and the reading gets 0.2, so a sudden change takes
        // several readings to show in gravity.
        return ALPHA * gravity[axis] + (1 - ALPHA) * current;
	}
	
	private static final float SHAKE_THRESHOLD = 5.0f;
    /**
     * Time window in milliseconds, measured from the first counted jolt, not from the previous
     * one.
     */
    private static final long TIME_THRESHOLD = 3000;
	// largest acceleration on any axis after removing gravity
    private float computeShakeForce(SensorEvent event) {
        // Cleared gravity starts again from the first reading, so a device at rest shows no force.
        if (gravity[0] == 0 && gravity[1] == 0 && gravity[2] == 0)
            System.arraycopy(event.values, 0, gravity, 0, 3);
        gravity[0] = lowPass(event.values[0], 0);
        gravity[1] = lowPass(event.values[1], 1);
        gravity[2] = lowPass(event.values[2], 2);

        float x = event.values[0] - gravity[0];
        float y = event.values[1] - gravity[1];
        float z = event.values[2] - gravity[2];

        // Only positive values count, so a strong negative jolt on every axis stays below the
        // threshold. With gravity at 9.8, a reading of 20 gives 20 - 11.84 = 8.16.
        float direction = Math.max(x, y);
        direction = Math.max(direction, z);
        return direction;
	}
	
    private void resetShake() {
        // Clearing gravity restarts the filter from the next reading.
        gravity[0] = gravity[1] = gravity[2] = 0;
        lastShakeTime = -1;
        shakeCount = 0;
	}
	
    public void onShake() {
        setListening(false);
        service.settings.getTimeout().setEnabled(true).apply();
	}
	
	@Override
	public boolean setListening(boolean enabled) {
		// Enabling returns false when there is no manager or no accelerometer. Disabling returns
		// true whenever a manager exists.
		boolean success = false;
		SensorManager sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			if (enabled) {
				Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				if (sensor != null) {
					success = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
				}
				// The stop task is posted even if registration failed. new Handler() uses the
				// calling thread's Looper and throws if that thread has none.
				new Handler().postDelayed(new ShakeStopTask(this), 5000);
			}
			else {
				sensorManager.unregisterListener(this);
                resetShake();
                success = true;
			}
		}
		
		return success;
	}

	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
        float force = computeShakeForce(event);
        if (force >= SHAKE_THRESHOLD) {
            // Example: jolts at 0, 1000 and 2500 ms reach a count of three and stop. A second jolt
            // at 3500 ms resets everything and is not counted itself.
            if (shakeCount == 0) {
                shakeCount++;
                lastShakeTime = System.currentTimeMillis();
            }
            else if (System.currentTimeMillis() - lastShakeTime <= TIME_THRESHOLD) {
                shakeCount++;
            }
            else {
                // Reset also clears gravity, so the next reading restarts the filter from that
                // reading.
                resetShake();
            }

            if (shakeCount >= 3) {
                setListening(false);
                onShake();
			}
		}
	}

}
