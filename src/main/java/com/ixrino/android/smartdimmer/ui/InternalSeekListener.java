package com.ixrino.android.smartdimmer.ui;

import com.devadvance.circularseekbar.CircularSeekBar;

/**
 * TintCircularSeekBar's own listener: hands every event on to the user's listener.
 */
class InternalSeekListener implements com.devadvance.circularseekbar.a {
	final TintCircularSeekBar bar;

	InternalSeekListener(TintCircularSeekBar bar) {
		this.bar = bar;
	}

	@Override
	public void a(CircularSeekBar seekBar, int progress, boolean fromUser) {
		if (bar.userListener != null) {
			bar.userListener.a(seekBar, progress, fromUser);
		}
	}

	@Override
	public void a(CircularSeekBar seekBar) {
		if (bar.userListener != null) {
			bar.userListener.a(seekBar);
		}
	}

	@Override
	public void b(CircularSeekBar seekBar) {
		if (bar.userListener != null) {
			bar.userListener.b(seekBar);
		}
	}
}
