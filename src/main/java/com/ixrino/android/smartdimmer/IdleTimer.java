package com.ixrino.android.smartdimmer;

import android.os.Handler;

/**
 * Closes the control panel when it has not been touched for a while.
 */
class IdleTimer extends Handler {
    private final Runnable closer;

    IdleTimer(AdjustmentActivity activity) {
        closer = new AdjustmentRunnable(activity);
    }

    /**
     * Starts the wait again from now.
     */
    void reset() {
        removeCallbacks(closer);
        postDelayed(closer, 10000);
    }
}
