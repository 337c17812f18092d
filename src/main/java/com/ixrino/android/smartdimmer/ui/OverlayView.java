package com.ixrino.android.smartdimmer.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * The dimming layer: a full-screen window that lets touches through, filled with the tint colour
 * at an opacity of the dimness (0 none, 100 opaque).
 */
public class OverlayView extends View {
	private int color;
	private int level;
	private ValueAnimator fader;

	/**
	 * Adds itself to the window manager; the caller removes it.
	 */
	public OverlayView(Context context, int color) {
		super(context);
		this.color = color;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(this, params);
	}

	public void setLevel(int dimness) {
		level = dimness;
		refresh();
	}

	/**
	 * Shows the dimness at once, stopping a fade that is under way.
	 */
	public void setColorImmediate(int dimness) {
		stopFade();
		setLevel(dimness);
	}

	public void setColor(int color) {
		this.color = color;
		refresh();
	}

	/**
	 * Fades from the current dimness to the given one in ms; then, unless another change stopped
	 * it, tells the callback (which may be null).
	 */
	public void fadeTo(int dimness, long ms, DimnessCallback callback) {
		stopFade();
		fader = ValueAnimator.ofInt(level, dimness);
		fader.setDuration(ms);
		OverlayFadeListener listener = new OverlayFadeListener(this, dimness, callback);
		fader.addUpdateListener(listener);
		fader.addListener(listener);
		fader.start();
	}

	private void stopFade() {
		if (fader != null) {
			fader.cancel();
		}
	}

	private void refresh() {
		// Dimness past 100 (the night increment without auto-dim) stays opaque.
		int alpha = Math.max(0, Math.min(100, level)) * 255 / 100;
		setBackgroundColor(alpha << 24 | color & 0xffffff);
	}
}
