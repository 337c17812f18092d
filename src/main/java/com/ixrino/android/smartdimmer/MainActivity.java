/*
 * Start screen with a bulb toggle that starts or stops DimmerService. Once pref_app_initialized is
 * set, onResume syncs the toggle with the service state, reveals the controls and shows the ad;
 * until then it posts SetupWizardLauncher after 500 ms, and onPause cancels that post. onStop
 * broadcasts the finish action that InitialSetupWizard listens for.
 */
package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrino.android.smartdimmer.util.AdHelper;
import com.ixrino.android.smartdimmer.ui.ToggleButton;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {
	private final Handler handler = new Handler();
	private Runnable splashRunnable;

	private AdView adView;
	/**
	 * Guards loadAd so each activity instance requests the ad at most once, even though onCreate
	 * and onResume both call it.
	 */
	private boolean adShown;

	private void loadAd() {
		if(!adShown) {
			AdHelper.loadAd(adView);
			adShown = true;
		}
	}

	void updateSplashText(TextView textSplash, boolean serviceEnabled) {
		textSplash
				.setTextColor(getResources()
						.getColor(serviceEnabled ? R.color.greenSecondary
								: R.color.bluePrimaryLight));
		textSplash.setText(getString(serviceEnabled ? R.string.info_tap_to_stop
				: R.string.info_tap_to_start));
	}

	private void syncToggleState(ToggleButton iconBulb, TextView textSplash) {
		// The toggle and text follow DimmerService.isDisabled, read again on each resume.
		boolean serviceEnabled = !DimmerService.isDisabled();
		iconBulb.setState(serviceEnabled);
		updateSplashText(textSplash, serviceEnabled);
	}

	final void setProgressVisible(boolean visible) {
		findViewById(android.R.id.progress).setVisibility(
				visible ? View.VISIBLE : View.INVISIBLE);
	}

	private boolean isAppInitialized() {
		return PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean(
				"pref_app_initialized", false);
	}

	private void postSplashCheck() {
		// Removing first keeps a single pending check if onResume runs again.
		cancelSplashCheck();
		handler.postDelayed(splashRunnable, 500);
	}

	private void cancelSplashCheck() {
		handler.removeCallbacks(splashRunnable);
	}

	void toggleService(boolean start) {
		Intent intent = new Intent(getApplicationContext(), DimmerService.class);
		if (start) {
			// Starting finishes this screen before startService; stopping keeps it open.
			finish();
			startService(intent);
		} else {
			stopService(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_splash_layout);
		adView = (AdView)findViewById(R.id.adView);
		// The ad is loaded here only when setup is already done; otherwise onResume loads it once
		// setup is done.
		if(isAppInitialized())
			loadAd();

		splashRunnable = new SetupWizardLauncher(this);

		ImageButton iconSettings = (ImageButton)findViewById(R.id.iconSettings);
		iconSettings.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.blueGreySecondary), PorterDuff.Mode.SRC_ATOP));
		iconSettings.setOnClickListener(new MainSettingsClickListener(this));

		ToggleButton iconBulb = (ToggleButton)findViewById(R.id.iconBulb);
		TextView textSplash = (TextView)findViewById(R.id.textSplash);
		// Toggle changes report through ToggleStateListener with the text; clicks on the text go
		// through ToggleClickListener with the bulb.
		iconBulb.setOnToggledListener(new ToggleStateListener(this, textSplash));
		View.OnClickListener onClickListener = new ToggleClickListener(this, iconBulb);
		textSplash.setOnClickListener(onClickListener);

		// Expand touch area of textSplash
		Rect expandedClickRect = new Rect();
		textSplash.getHitRect(expandedClickRect);
		// Grows the hit rect by 50 px on the left, right and bottom but not the top; the parent
		// hands touches in that area to textSplash.
		expandedClickRect.left -= 50;
		expandedClickRect.right += 50;
		expandedClickRect.bottom += 50;
		TouchDelegate touchDelegate = new TouchDelegate(expandedClickRect, textSplash);
		((ViewGroup)textSplash.getParent()).setTouchDelegate(touchDelegate);
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		cancelSplashCheck();
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isAppInitialized()) {
			syncToggleState((ToggleButton)findViewById(R.id.iconBulb),
					(TextView)findViewById(R.id.textSplash));
			findViewById(R.id.iconSettings).setVisibility(View.VISIBLE);
			findViewById(R.id.textSplash).setVisibility(View.VISIBLE);
			// Uses INVISIBLE, so the progress view keeps its space in the layout.
			setProgressVisible(false);
			loadAd();
			adView.resume();
		} else {
			postSplashCheck();
		}
	}

	@Override
	protected void onStop() {
		// Sent on every stop, whether or not the wizard is open.
		sendBroadcast(new Intent("com.chupapp.android.smartdimmer.finish_action"));
		super.onStop();
	}
}
