/*
 * Completes the light sensor diagnosis when run, without setting the timedOut flag that
 * DiagnosisTimeoutRunnable sets.
 */
package com.ixrino.android.smartdimmer;

class DiagnosisUpdateRunnable implements Runnable {

    final LightSensorDiagnosis diagnosis;

    DiagnosisUpdateRunnable(LightSensorDiagnosis diagnosis) {
        this.diagnosis = diagnosis;
    }

    @Override
    public void run() {
        diagnosis.completeDiagnosis();
    }
}
