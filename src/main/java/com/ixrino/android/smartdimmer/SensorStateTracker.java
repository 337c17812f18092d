/*
 * Tracks the pending dimness, with -1 as unset, and the last two lux points pushed by
 * DimmerHandler. Its darkness checks lengthen update delays, and it writes the blackout flag to
 * the service's history buffer.
 */
package com.ixrino.android.smartdimmer;

import com.ixrino.android.smartdimmer.core.LuxPoint;

class SensorStateTracker {

    int dimness;
    final DimmerHandler handler;
    private LuxPoint previous;
    private LuxPoint current;

    SensorStateTracker(DimmerHandler handler) {
        this.handler = handler;
        dimness = -1;
    }

	/**
	 * Each push shifts the points along, e.g. pushing A then B leaves previous A and current B,
	 * and A is dropped on the next push.
	 */
	void push(LuxPoint luxPoint) {
		previous = current;
		current = luxPoint;
	}

	
    boolean isCurrentDarkest() {
        return current != null && current.isDarkest();
    }

	
	boolean isCurrentDark() {
        return current != null && current.isDark();
    }

	
    boolean isPreviousDarkest() {
        return previous != null && previous.isDarkest();
    }

	
	boolean isBlackoutOrPreviousDark() {
        return isBlackout() || previous != null && previous.isDark();
    }

	
    boolean isBlackout() {
        return handler.service.historyBuffer.getValue();
    }

	
    void updateBlackout() {
        // Blackout stays on only while the current point is dark, or while it was already on and
        // the current point is selected. A null current point turns it off.
        boolean on = current != null && (isCurrentDark() || isBlackout() && current.isSelected());
        handler.service.historyBuffer.setValue(on);
    }
	
    void resetDimness() {
        // reset dimness to the unset sentinel
        dimness = -1;
    }
}
