/*
 * Runnable that calls restartSensor on its ProximityDebouncer whenever a handler executes it.
 */
package com.ixrino.android.smartdimmer;

class DebounceTask implements Runnable {

    final ProximityDebouncer debouncer;

    DebounceTask(ProximityDebouncer debouncer) {
        this.debouncer = debouncer;
    }
	@Override
	public void run() {
        debouncer.restartSensor();
	}
}
