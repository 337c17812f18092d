package com.ixrino.android.smartdimmer;

import android.os.Handler;

class ProximityDebouncer {
    private boolean nearState;
    final ProximitySensorListener listener;
    private Handler handler;
    private Runnable runnable;

    ProximityDebouncer(ProximitySensorListener listener) {
        this.listener = listener;
        handler = new Handler();
        runnable = new DebounceTask(this);
    }

    /**
     * Enables the manual guard and reschedules its release, 1.5 times the configured timeout
     * later.
     */
    final void restartSensor() {
        listener.service.manualGuard.enable();
        // schedule the guard to be disabled later
        listener.handler.removeCallbacks(listener.timeoutTask);
        float idleTimeout = listener.service.settings.getTimeout().getSeconds();
        listener.handler.postDelayed(listener.timeoutTask, (long) (idleTimeout * 1500f));

        // restart sensor with a delay depending on proximity
        int warmupDelay = nearState ? 3000000 : 90000000;
        listener.setListeningWithDelay(true, warmupDelay);
    }

    /**
     * Going near waits 5000 ms before restarting. Going far restarts at once and cancels any
     * pending near restart.
     */
    public void onNearChanged(boolean near) {
        if (this.nearState != near) {
            this.nearState = near;
            handler.removeCallbacks(runnable);
            if (near) {
                handler.postDelayed(runnable, 5000);
            }
            else {
                restartSensor();
            }
        }
    }
}
