/*
 * First-run welcome screen whose get-started button opens the sensor check through
 * OpenSensorDiagnosisClickListener. Between onStart and onStop it listens, through
 * ActivityFinishReceiver, for the finish action broadcast that MainActivity sends from its onStop.
 */
package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

public class InitialSetupWizard extends Activity {
	private ActivityFinishReceiver finishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_wizard_layout);
		findViewById(R.id.textBtnGetStarted).setOnClickListener(
				new OpenSensorDiagnosisClickListener(this, this));
		finishReceiver = new ActivityFinishReceiver(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(finishReceiver, new IntentFilter(
				"com.chupapp.android.smartdimmer.finish_action"));
	}

	@Override
	protected void onStop() {
		unregisterReceiver(finishReceiver);
		super.onStop();
	}
}
