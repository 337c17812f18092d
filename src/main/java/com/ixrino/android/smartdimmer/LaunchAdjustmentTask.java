/*
 * Starts AdjustmentActivity from the service. FLAG_ACTIVITY_NEW_TASK is required because the start
 * comes from a non-activity context.
 */
package com.ixrino.android.smartdimmer;

import android.content.Intent;

class LaunchAdjustmentTask implements Runnable {

    final DimmerService service;

    LaunchAdjustmentTask(DimmerService service) {
        this.service = service;
    }
	@Override
	public void run() {
		Intent intent = new Intent(service.getApplicationContext(), AdjustmentActivity.class)
		.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.getApplication().startActivity(intent);
	}
}
