package com.ixrino.android.smartdimmer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

class ScreenStateReceiver extends BroadcastReceiver {

    final DimmerService service;

    ScreenStateReceiver(DimmerService service) {
        this.service = service;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        // With auto-dim on, the service is started with SENSOR_ON. Otherwise a long-running
        // blackout timer is stopped and the proximity sensor restarted.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (service.settings.isAutoDim()) {
                Intent serviceIntent = new Intent(context.getApplicationContext(), DimmerService.class).
                        setClass(context, DimmerService.class).setAction(ServiceAction.SENSOR_ON.name());
                context.startService(serviceIntent);
            }
            else {
                // Stops only a timer that has run longer than the screen-off delay, measured with
                // elapsedRealtime.
                if (service.blackoutTimer.isRunning() && SystemClock.elapsedRealtime() - service.blackoutTimer.getStartTime() > service.settings.getBlackoutDuration()) {
                    service.blackoutTimer.stop();
                    // un-snooze timeout
                    service.settings.getTimeout().setEnabled(true).apply();
                }

                // restart proximity sensor if enabled
                if (!service.settings.isAutoDim() && service.settings.isProximityDetection()) {
                    service.shakeDetector.setListening(true);
                }
			}
            service.scheduleRefresh(true);

		}
        else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Screen off cancels scheduled work before rescheduling, then sends SENSOR_OFF to the
            // service.
            service.cancelScheduled();
            service.scheduleRefresh(false);
            Intent serviceIntent = new Intent(context.getApplicationContext(), DimmerService.class).
                    setClass(context, DimmerService.class).setAction(ServiceAction.SENSOR_OFF.name());
            context.startService(serviceIntent);
		}
	}
}
