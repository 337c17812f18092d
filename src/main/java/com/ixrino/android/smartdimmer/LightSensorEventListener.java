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
        // A near reading (below 1) stops the timeout, and unless diagnosis is done,
        // completeRunnable fires after 4 s. Any far reading cancels that pending completion.
        if (event.values[0] < 1.0F) {
            diagnosis.cancelTimeout();
            if (!diagnosis.diagnosisDone) {
                diagnosis.uiHandler.postDelayed(
                        diagnosis.completeRunnable,
                        4000L);
            }
        } else {
            diagnosis.uiHandler.removeCallbacks(diagnosis.completeRunnable);
            // Once diagnosis is done, a far reading unregisters the listeners 500 ms later.
            if (diagnosis.diagnosisDone) {
                diagnosis.uiHandler.postDelayed(
                        new SensorResumeRunnable(this),
                        500L);
            }
        }
    }
}
