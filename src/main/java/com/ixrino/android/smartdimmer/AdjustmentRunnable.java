/*
 * Runnable that hands each execution to runScheduled on the AdjustmentActivity it was built with.
 */
package com.ixrino.android.smartdimmer;

class AdjustmentRunnable implements Runnable {

    final AdjustmentActivity activity;

    AdjustmentRunnable(AdjustmentActivity activity) {
        this.activity = activity;
    }
	@Override
	public void run() {
        activity.runScheduled();
	}

}
