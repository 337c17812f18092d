/*
 * Base activity that ties a DimmerService binding to the foreground: it binds on start and resume
 * and unbinds on pause, calling an overridable prepare hook before each step. Subclasses and click
 * listeners read bound and dimmerService to reach the service.
 */
package com.ixrino.android.smartdimmer;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

public class DimmerServiceActivity extends android.support.v4.app.FragmentActivity {	
	protected boolean bound;
	protected DimmerService dimmerService;
	private final ServiceConnection serviceConnection = new DimmerServiceConnection(
			this);

	protected void setupViews() {
		
	}

	protected void onUnbindPrepare() {};
	
	protected void bindDimmerService() {
		onBindPrepare();
		// Binding is skipped when bound is already set or the service reports itself disabled; the
		// hook runs either way.
		if (!bound && !DimmerService.isDisabled()) {
			bindService(
					new Intent(getApplicationContext(), DimmerService.class),
					serviceConnection, Context.BIND_ABOVE_CLIENT);
		}
	}

	protected void onBindPrepare() {};
	
	protected void unbindDimmerService() {
		onUnbindPrepare();
		// Release service
		if (bound) {
			unbindService(serviceConnection);
			// Cleared here so the next bindDimmerService call can bind again.
			bound = false;
		}
	}
	
	protected void onDimmerDisconnected() {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		unbindDimmerService();
		super.onPause();
	}

	@Override
	protected void onResume() {
		bindDimmerService();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		bindDimmerService();
	}
}
