/*
 * Runs the sensor check: onResume registers proximity and light listeners and arms a 20-second
 * timeout, and onPause drops the timeout, the pending update, the listeners and the vibration.
 * completeDiagnosis ends a run by saving sensorsAvailable and lowestLux to default preferences,
 * showing the result and starting a looping vibration. The helper listeners and runnables built in
 * onCreate receive this activity and share its package-visible fields and handlers. A registration
 * failure completes the check at once.
 */
package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixrino.android.smartdimmer.core.DimmingTable;
import com.ixrino.android.smartdimmer.core.LuxCode;

public class LightSensorDiagnosis extends Activity {
	private SensorManager sensorManager;
	private SensorEventListener proximityListener;
	private SensorEventListener lightListener;
	private Vibrator vibrator;
	private boolean sensorsAvailable;
	int lowestLux = LuxCode.getHigh(DimmingTable.ZONE_DARK);
	Handler uiHandler = new Handler();
	Runnable completeRunnable;
	private Runnable timeoutRunnable;
	private Handler timeoutHandler = new Handler();
	boolean diagnosisDone;
	boolean timedOut;
	
	private void stopDiagnosis() {
		cancelTimeout();
		uiHandler.removeCallbacks(completeRunnable);
		unregisterAll();
	}
	private void scheduleTimeout(long delay) {
		// Removing first keeps at most one pending timeout when onResume runs again.
		timeoutHandler.removeCallbacks(timeoutRunnable);
		timeoutHandler.postDelayed(timeoutRunnable, delay);
	}
	final void cancelTimeout() {
		timeoutHandler.removeCallbacks(timeoutRunnable);
	}
	
	private boolean registerProximity() throws DiagnosisException {
		try {
			// A device without this sensor gives null here, which registerListener answers with
			// false instead of an exception.
			final Sensor proximity = sensorManager
					.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			// Sampling period in microseconds: 1,000,000, one reading a second.
			return sensorManager.registerListener(proximityListener, proximity,
					1000000);
		} catch (Exception e) {
			// Any failure is wrapped so onResume can end the check at once.
			throw new DiagnosisException(this, e);
		}
	}

	private boolean registerLight() throws DiagnosisException {
		try {
			final Sensor lightSensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_LIGHT);
			return sensorManager.registerListener(lightListener, lightSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
			throw new DiagnosisException(this, e);
		}
	}
	final void unregisterAll() {
		sensorManager.unregisterListener(proximityListener);
		unregisterLight();
		vibrator.cancel();
	}
	private void unregisterLight() {
		sensorManager.unregisterListener(lightListener);
	}
	final void completeDiagnosis() {
		cancelTimeout();
		diagnosisDone = true;
		// Only the light listener is dropped here; the proximity listener stays registered until
		// unregisterAll.
		unregisterLight();
		saveSettings();
		showResult();
		// Pattern: wait 700 ms, vibrate 70, wait 100, vibrate 70; repeat index 0 loops it until
		// vibrator.cancel in unregisterAll.
		vibrator.vibrate(new long[]{700, 70, 100, 70}, 0);
	}
	
	
	private void saveSettings() {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		// Set on every completion, including a timeout or failure; MainActivity reads this flag in
		// isAppInitialized.
		edit.putBoolean("pref_app_initialized", true);
		edit.putBoolean("pref_auto_dim_available", sensorsAvailable);
		if(sensorsAvailable) {
			edit.putInt("pref_lowest_lux", lowestLux)
				.putBoolean("pref_auto_dim", true)
				.putBoolean("pref_blackout_detection", lowestLux <=LuxCode.getHigh(DimmingTable.ZONE_DARKEST));
		}
		edit.commit();
	}
	
	private void showResult() {
		findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
		findViewById(R.id.textInstruction).setVisibility(View.GONE);
		TextView textDone = (TextView)findViewById(R.id.textDone);
		// Success keeps the layout's own textDone; only a timeout or missing sensors switch it to
		// the red warning form.
		if(timedOut || !sensorsAvailable) {
			Resources res = getResources();
			textDone.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.ic_action_warning), null, null, null);
			textDone.setTextColor(res.getColor(R.color.redPrimary));
			textDone.setText(timedOut ? R.string.init_setup_wizard_timeout : R.string.init_setup_wizard_fail);
		}
		textDone.setVisibility(View.VISIBLE);
		findViewById(R.id.btnArea).setVisibility(View.VISIBLE);
	}

	
	private void applySlideTransition() {
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applySlideTransition();
		setContentView(R.layout.sensor_diagnosis_layout);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		findViewById(R.id.textBtnBack)
			.setOnClickListener(new OpenSupportClickListener(this));
		findViewById(R.id.textBtnNext)
		.setOnClickListener(new OpenTutorialClickListener(this));
		completeRunnable = new DiagnosisUpdateRunnable(this);
		timeoutRunnable = new DiagnosisTimeoutRunnable(this);
		proximityListener = new LightSensorEventListener(this);
		lightListener = new LowestLuxListener(this);
	}

	@Override
	protected void onPause() {
		// Leaving the foreground drops the timeout, pending updates, sensors and vibration.
		// onResume registers again on return.
		stopDiagnosis();
		applySlideTransition();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The && short-circuits: without a proximity sensor the light listener is never
			// registered and sensorsAvailable is false.
			sensorsAvailable = registerProximity() && registerLight();
			scheduleTimeout(20000L);
		} catch (DiagnosisException e) {
			if(Log.isLoggable("LightSensorDiagnosis", Log.DEBUG))
				Log.d("LightSensorDiagnosis", e.getMessage());
			// Completes at once; sensorsAvailable keeps its earlier value, which is false on a
			// first run.
			completeDiagnosis();
		}
	}
}
