package com.ixrino.android.smartdimmer.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the pager's touches first to the listener set on it, then to the pager itself with x and
 * y swapped, so a vertical drag pages.
 */
class VerticalTouchListener implements View.OnTouchListener {
	private final VerticalViewPager pager;

	VerticalTouchListener(VerticalViewPager pager) {
		this.pager = pager;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (pager.touchListener == null || !pager.touchListener.onTouch(v, event)) {
			MotionEvent swapped = MotionEvent.obtain(event);
			swapped.setLocation(event.getY(), event.getX());
			pager.onTouchEvent(swapped);
			swapped.recycle();
		}
		// The pager has seen the event, so the view does not pass it on once more.
		return true;
	}
}
