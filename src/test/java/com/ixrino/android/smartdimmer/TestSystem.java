package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Where Robolectric does less than a device, these shadows (named in robolectric.properties)
 * do what the system does.
 */
public final class TestSystem {
    /** No listener is registered for a sensor that the device lacks. */
    @Implements(SensorManager.class)
    public static class DeviceSensorManager extends ShadowSensorManager {
        @Implementation
        @Override
        protected boolean registerListener(SensorEventListener listener, Sensor sensor, int rate) {
            return sensor != null && super.registerListener(listener, sensor, rate);
        }
    }

    /** Navigating up brings the parent to the front and closes the screen. */
    @Implements(Activity.class)
    public static class UpNavigation extends ShadowActivity {
        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            realActivity.startActivity(new Intent(upIntent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            realActivity.finish();
            return true;
        }
    }
}
