package com.ixrino.android.smartdimmer;

class SensorResumeRunnable implements Runnable {

    final LightSensorEventListener listener;

    SensorResumeRunnable(LightSensorEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Unregisters every diagnosis listener. Posted 500 ms after a far reading that follows
        // completion.
        listener.diagnosis.unregisterAll();
    }
}
