/*
 * Checks the service's foreground task, then reposts itself 1500 ms later, repeating until
 * stopPeriodic removes it.
 */
package com.ixrino.android.smartdimmer;

class PeriodicTask implements Runnable {

    final PeriodicHandler handler;

    PeriodicTask(PeriodicHandler handler) {
        this.handler = handler;
    }

	@Override
	public void run() {
        handler.service.checkForegroundTask();
        handler.startPeriodic(1500);
	}
}
