package com.ixrino.android.smartdimmer.core;

import java.util.ArrayDeque;

/**
 * The last light readings and the blackout flag, shared by the service and its adjusters.
 */
public class LuxHistory {
	private final int capacity;
	private final ArrayDeque readings = new ArrayDeque();
	private boolean blackout;

	public LuxHistory(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * Keeps at most capacity readings, dropping the oldest.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void setValue(int lux) {
		if (readings.size() == capacity) {
			readings.removeFirst();
		}
		readings.addLast(lux);
	}

	public synchronized void setValue(boolean blackout) {
		this.blackout = blackout;
	}

	public boolean getValue() {
		return blackout;
	}

	/**
	 * The newest reading, -1 when there is none.
	 */
	public synchronized int getLatest() {
		return readings.isEmpty() ? -1 : (Integer) readings.getLast();
	}

	public synchronized void reset() {
		readings.clear();
		blackout = false;
	}
}
