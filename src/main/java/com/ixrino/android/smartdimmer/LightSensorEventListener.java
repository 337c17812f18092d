package com.ixrino.android.smartdimmer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class LightSensorEventListener implements SensorEventListener {

    final LightSensorDiagnosis diagnosis;

    LightSensorEventListener(LightSensorDiagnosis diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        // Below 1 lux, the timeout stops, and unless diagnosis is done, failureRunnable fires
        // after 4 s. Any brighter reading cancels that pending failure.
        if (event.values[0] < 1.0F) {
            diagnosis.cancelTimeout();
            if (!diagnosis.diagnosisDone) {
                diagnosis.uiHandler.postDelayed(
                        diagnosis.failureRunnable,
                        4000L);
            }
        } else {
            diagnosis.uiHandler.removeCallbacks(diagnosis.failureRunnable);
            // Once diagnosis is done, a bright reading unregisters the listeners 500 ms later.
            if (diagnosis.diagnosisDone) {
                diagnosis.uiHandler.postDelayed(
                        new SensorResumeRunnable(this),
                        500L);
            }
        }
    }
}
