/*
 * Tracks the minimum reading from a light sensor, writing it into the shared diagnosis object each
 * time a lower value arrives.
 */
package com.ixrino.android.smartdimmer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class LowestLuxListener implements SensorEventListener
{
    final LightSensorDiagnosis diagnosis;

    LowestLuxListener(final LightSensorDiagnosis diagnosis)
    {
        this.diagnosis = diagnosis;
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy)
    {
    }

    @Override
    public void onSensorChanged(final SensorEvent event)
    {
        // The cast truncates toward zero, so a reading of 0.7 lux is recorded as 0.
        final int lux = (int) event.values[0];
        if (lux < this.diagnosis.lowestLux) this.diagnosis.lowestLux = lux;
    }
}
