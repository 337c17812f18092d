/*
 * Handler that turns dimness messages into delayed dimness updates. Each message carries the base
 * dimness in arg1, a LuxPoint in obj and a delay in ms in arg2. A message whose dimness matches
 * the pending value is ignored. Otherwise the value and point are stored in the shared
 * SensorStateTracker, any queued update is dropped, and one DimnessUpdateTask run is posted, so
 * only the newest change is applied.
 */
package com.ixrino.android.smartdimmer;

import android.os.Handler;
import android.os.Message;

import com.ixrino.android.smartdimmer.core.LuxPoint;

class DimmerHandler extends Handler {
    DimmerService service;
    SensorStateTracker state = new SensorStateTracker(this);
    LuxHistory luxHistory = new LuxHistory(this);
    Runnable updater = new DimnessUpdateTask(this);

    DimmerHandler(DimmerService service) {
        this.service = service;
    }
	
    /**
     * Compares and stores under the tracker's lock, so a point is pushed only when the dimness
     * really changes, and the caller learns whether to reschedule.
     */
    private boolean applyDimness(int baseDimness, LuxPoint luxPoint) {
        synchronized (state) {
            if (state.dimness != baseDimness) {
                state.dimness = baseDimness;
                state.push(luxPoint);
                return true;
            }
            return false;
        }
    }

	public void cancelUpdate() {
		removeCallbacks(updater);
	}
	
	 boolean isDimness(int dimness) {
		 return state.dimness == dimness;
	 }
	
	@Override
	public void handleMessage(Message msg) {
		if (applyDimness(msg.arg1, (LuxPoint) msg.obj)) {
			cancelUpdate();
			
            int delay = msg.arg2;
            // A zero or negative delay runs the updater at once on this handler's thread, with no
            // darkness extension.
            if (delay <= 0) {
                updater.run();
			}
			else {
                // extend the delay depending on the recent lux points
                if (state.isPreviousDarkest() || state.isCurrentDarkest()) {
                    // Darker points wait longer before applying, e.g. arg2 1000 with the previous
                    // point darkest gives 4000 ms, while a bright pair gives 1500 ms.
                    delay += 3000;
                }
                else if (state.isBlackoutOrPreviousDark() || state.isCurrentDark()) {
                    delay += 2000;
				}
				else {
					delay += 500;
				}
                postDelayed(updater, delay);
			}
		}
	}
}
