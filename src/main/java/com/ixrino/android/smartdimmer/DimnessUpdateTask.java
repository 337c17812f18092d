/*
 * Delayed step posted by DimmerHandler that applies the pending dimness. When the service is
 * active with auto-dim on, it first switches into or out of AutoBlackout from the current lux
 * point, enabling the auto guard on each switch or when the screen is too dim. It then applies
 * handler.state.dimness through the service if the service is enabled or a guard forces it, and
 * records the value in the handler's history. Blackout update and dimness reset run on every call,
 * even when auto-dim is off.
 */
package com.ixrino.android.smartdimmer;

import android.util.Log;

import com.ixrino.android.smartdimmer.core.DimMode;

class DimnessUpdateTask implements Runnable {

    final DimmerHandler handler;

    DimnessUpdateTask(DimmerHandler handler) {
        this.handler = handler;
    }
	@Override
	public void run() {
        if (DimmerService.isActive() && handler.service.settings.isAutoDim()) {
            // With blackout detection, the darkest point outside blackout switches to AutoBlackout.
            // In blackout, any other point restores the previous mode.
            if (handler.service.settings.isBlackoutDetection()) {
                if (handler.state.isCurrentDarkest()) {
                    if (!handler.service.isInBlackout()) {
                        handler.service.setMode(DimMode.AutoBlackout);
                        handler.service.enableAutoGuard();
                    }
                }
                else if (handler.service.isInBlackout()) {
                    handler.service.restoreDefaultMode();
                    handler.service.enableAutoGuard();
                }
			}
            if (handler.service.isTooDimForBrightLight()) {
                handler.service.enableAutoGuard();
			}
			
            // In the condition below, && binds tighter than ||, so the auto guard alone forces an
            // update, while the manual guard counts only when the service is enabled.
            boolean changed = false;
			// a guard is active, force the update
            if ((handler.service.autoGuard.isEnabled() || DimmerService.isEnabled() && handler.service.manualGuard.isEnabled())) {
				changed = true;
			}
            if (DimmerService.isEnabled() || changed) {
					// adjust dimness
                    handler.service.setDimnessWithCallback(handler.state.dimness,
							true,
                            new DimnessChangeListener(this));
					if (Log.isLoggable("DimmerService", Log.DEBUG)) {
                    	Log.d("DimmerService", String.format("Dimness changed to %d.", handler.state.dimness));
					}
                handler.luxHistory.add(handler.state.dimness);
			}
		}
        // The blackout flag is written from the latest point before the pending dimness is
        // cleared.
        handler.state.updateBlackout();
        // Setting dimness back to -1 makes DimmerHandler treat the next message as a change, even
        // when it repeats the last value, e.g. 40 then 40.
        handler.state.resetDimness();
	}
}
