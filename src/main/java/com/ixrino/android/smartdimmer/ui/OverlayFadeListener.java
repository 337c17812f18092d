/*
 * Serves as both the update and the lifecycle listener of one fade animator. Each animated integer
 * is pushed to the overlay as its level, and the callback gets the target dimness at the end only
 * if no cancel came first.
 */
package com.ixrino.android.smartdimmer.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * Moves the overlay along its fade, and tells the callback the dimness reached when the fade ends
 * without being cancelled.
 */
class OverlayFadeListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
	private final OverlayView overlay;
	private final int target;
	private final DimnessCallback callback;
	/**
	 * Set by onAnimationCancel. Android calls onAnimationEnd after a cancel too, so this flag
	 * keeps a stopped fade from reporting its target.
	 */
	private boolean cancelled;

	OverlayFadeListener(OverlayView overlay, int target, DimnessCallback callback) {
		this.overlay = overlay;
		this.target = target;
		this.callback = callback;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		overlay.setLevel((Integer) animation.getAnimatedValue());
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		cancelled = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (!cancelled && callback != null) {
			callback.onDimnessChanged(target);
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
