/*
 * Turns the detector's listening off when run, ending the shake window.
 */
package com.ixrino.android.smartdimmer;

class ShakeStopTask implements Runnable {

    final ShakeDetector detector;

    ShakeStopTask(ShakeDetector detector) {
        this.detector = detector;
    }
	@Override
	public void run() {
        detector.setListening(false);
	}

}
