/*
 * Passes the circular seek bar's progress and touch-tracking events on to whatever listener the
 * bar's userListener field holds at each event, dropping them while it is null.
 */
package com.ixrino.android.smartdimmer.ui;

import com.devadvance.circularseekbar.CircularSeekBar;

/**
 * TintCircularSeekBar's own listener: hands every event on to the user's listener.
 */
class InternalSeekListener implements CircularSeekBar.OnCircularSeekBarChangeListener {
	final TintCircularSeekBar bar;

	InternalSeekListener(TintCircularSeekBar bar) {
		this.bar = bar;
	}

	@Override
	public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
		// The field is read on every event, so a listener set or cleared later takes effect at
		// once.
		if (bar.userListener != null) {
			bar.userListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStopTrackingTouch(CircularSeekBar seekBar) {
		if (bar.userListener != null) {
			bar.userListener.onStopTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStartTrackingTouch(CircularSeekBar seekBar) {
		if (bar.userListener != null) {
			bar.userListener.onStartTrackingTouch(seekBar);
		}
	}
}
