/*
 * Ends the light sensor diagnosis by timeout: timedOut is set to true before completeDiagnosis
 * runs.
 */
package com.ixrino.android.smartdimmer;

class DiagnosisTimeoutRunnable implements Runnable {

    final LightSensorDiagnosis diagnosis;

    DiagnosisTimeoutRunnable(LightSensorDiagnosis diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void run() {
        diagnosis.timedOut = true;
        diagnosis.completeDiagnosis();
    }
}
