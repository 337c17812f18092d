/*
 * Keeps the last five added values in a queue, so adding a sixth drops the first. containsLux
 * checks membership by boxed Integer equality.
 */
package com.ixrino.android.smartdimmer;

import java.util.concurrent.ConcurrentLinkedQueue;

class LuxHistory {

    final DimmerHandler handler;
    private ConcurrentLinkedQueue readings;

    LuxHistory(DimmerHandler handler) {
        this.handler = handler;
        readings = new ConcurrentLinkedQueue();
    }

    public void clear() {
        readings.clear();
    }

	
	public void add(int lux) {
        if (readings.size() == 5) {
            readings.poll();
        }
        readings.add(lux);
	}
	
	public boolean containsLux(int lux) {
        return readings.contains(lux);
	}
	
}
