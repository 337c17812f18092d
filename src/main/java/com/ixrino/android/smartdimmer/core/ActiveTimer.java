package com.ixrino.android.smartdimmer.core;

import android.os.SystemClock;

/**
 * Remembers when it was started, in elapsedRealtime, until it is stopped.
 */
public class ActiveTimer {
	private boolean running;
	private long startTime;

	public void start() {
		startTime = SystemClock.elapsedRealtime();
		running = true;
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public long getStartTime() {
		return startTime;
	}
}
