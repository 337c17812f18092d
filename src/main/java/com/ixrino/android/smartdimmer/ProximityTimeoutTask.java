/*
 * Disables the service's manual guard when run, after the proximity timeout set by the debouncer.
 */
package com.ixrino.android.smartdimmer;

class ProximityTimeoutTask implements Runnable {

    final ProximitySensorListener listener;

    ProximityTimeoutTask(ProximitySensorListener listener) {
        this.listener = listener;
    }
	@Override
	public void run() {
        listener.service.manualGuard.disable();
	}
}
