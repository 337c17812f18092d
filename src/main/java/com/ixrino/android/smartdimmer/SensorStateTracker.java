package com.ixrino.android.smartdimmer;

import com.ixrino.android.smartdimmer.core.LuxPoint;

/**
 * Holds the current and previous LuxPoint. A dimness of -1 means no pending value.
 */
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
	 * The current point moves into previous, and the older previous point is discarded.
	 */
	void push(LuxPoint luxPoint) {
		previous = current;
		current = luxPoint;
	}

	
    boolean isCurrentOn() {
        return current != null && current.isDarkest();
    }

	
	boolean isCurrentReady() {
        return current != null && current.isDark();
    }

	
    boolean isPreviousOn() {
        return previous != null && previous.isDarkest();
    }

	
	boolean isAnyOn() {
        return isAutoOn() || previous != null && previous.isDark();
    }

	
    boolean isAutoOn() {
        return handler.service.historyBuffer.getValue();
    }

	
    /**
     * Blackout is on if the current point is dark, or if it is already on and the current point is
     * selected. It is false before any push.
     */
    void updateBlackout() {
        boolean on = current != null && (isCurrentReady() || isAutoOn() && current.isSelected());
        handler.service.historyBuffer.setValue(on);
    }
	
    void resetDimness() {
        // reset dimness to the unset sentinel
        dimness = -1;
    }
}
