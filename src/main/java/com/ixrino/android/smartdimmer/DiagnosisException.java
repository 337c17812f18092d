/*
 * Checked exception that carries a light sensor diagnosis along with the underlying cause.
 */
package com.ixrino.android.smartdimmer;

class DiagnosisException extends Exception
{
    final LightSensorDiagnosis diagnosis;

    public DiagnosisException(final LightSensorDiagnosis diagnosis, final Throwable throwable)
    {
        super(throwable);
        this.diagnosis = diagnosis;
    }
}
