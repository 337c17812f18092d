/*
 * Names the commands sent to DimmerService as intent actions through name().
 */
package com.ixrino.android.smartdimmer;

enum ServiceAction {
    START_SERVICE,
    RESUME_SERVICE,
    RESUME_FROM_ADJUSTMENT,
    SUSPEND_SERVICE,
    WAIT_FOREGROUND_TASK,
    SENSOR_ON,
    SENSOR_OFF,
    LAUNCH_ADJUSTMENT,
    UPDATE_NIGHT_MODE,
    UPDATE_SUNSET_TIME
}
