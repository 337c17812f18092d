package com.ixrino.android.smartdimmer.ui;

import android.widget.SeekBar;

/**
 * Shows the bar's level as a label in its progress text view, when it has one.
 */
class DimnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	final DimnessBar bar;

	DimnessSeekListener(DimnessBar bar) {
		this.bar = bar;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (bar.progressTextView != null) {
			bar.progressTextView.setText(DimnessBar.labelFor(bar.getContext(), progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
