/*
 * Tracks the current dim mode and the mode to return to, both starting at Daytime. setMode ignores
 * a mode that is already set, and swaps modes under the object's lock. The boolean checks read the
 * mode without locking.
 */
package com.ixrino.android.smartdimmer;

import com.ixrino.android.smartdimmer.core.DimMode;

final class ModeState {
    DimMode mode = DimMode.Daytime;
    DimMode previousMode = DimMode.Daytime;

    public void setMode(DimMode dimMode) {
        if (dimMode != mode) {
            synchronized (this) {
                // The previous mode is updated only when leaving a non-blackout mode, e.g. Daytime
                // to AutoBlackout to ManualBlackout leaves previousMode at Daytime.
                if (!isInBlackout()) {
                    previousMode = mode;
                }
                mode = dimMode;
            }
        }
	}


	public boolean isInBlackout() {
        return isAutoBlackout() || isManualBlackout();
	}


    public void setPreviousMode(DimMode previous) {
        synchronized (this) {
            previousMode = previous;
        }
    }

	public boolean isAutoBlackout() {
        return DimMode.AutoBlackout == mode;
	}


	public boolean isManualBlackout() {
        return DimMode.ManualBlackout == mode;
	}

    public boolean isNighttime() {
        return DimMode.Nighttime == mode;
    }
	
}
