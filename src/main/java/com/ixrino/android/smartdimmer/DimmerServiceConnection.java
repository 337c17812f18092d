/*
 * Links an activity to DimmerService. On connect it takes the service from the DimmerBinder, marks
 * the activity bound and builds its views; on disconnect it unbinds and tells the activity.
 */
package com.ixrino.android.smartdimmer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DimmerServiceConnection implements ServiceConnection {

    final DimmerServiceActivity activity;

    DimmerServiceConnection(DimmerServiceActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		// Bound to DimmerService, cast the IBinder and get the service instance
		DimmerBinder dimmerBinder = (DimmerBinder) binder;
		// The cast throws ClassCastException if the service returns a binder other than a
		// DimmerBinder.
		activity.dimmerService = dimmerBinder.getService();
		activity.bound = true;
		// setupViews runs only after dimmerService and bound are set, so the views can use the
		// service.
		activity.setupViews();
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.unbindDimmerService();
		activity.onDimmerDisconnected();
	}
}
