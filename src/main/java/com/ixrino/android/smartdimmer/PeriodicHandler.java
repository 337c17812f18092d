/*
 * Handler that posts one PeriodicTask after a given delay and removes its pending posts on stop.
 * The task reschedules itself.
 */
package com.ixrino.android.smartdimmer;

import android.os.Handler;

class PeriodicHandler extends Handler {
    private Runnable periodicTask = new PeriodicTask(this);
    DimmerService service;

	public PeriodicHandler(DimmerService service) {
        this.service = service;
	}
	
	public void stopPeriodic() {
        removeCallbacks(periodicTask);
	}

	public void startPeriodic(long delayed) {
        postDelayed(periodicTask, delayed);
	}
}
