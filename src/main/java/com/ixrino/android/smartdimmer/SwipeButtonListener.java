/*
 * Moves the adjustment pager one page with smooth scrolling, forward for btnSwipeUp and back for
 * any other button, then restarts swipeHint; does nothing before viewPager is set.
 */
package com.ixrino.android.smartdimmer;

import android.view.View;

class SwipeButtonListener implements View.OnClickListener {
	final AdjustmentActivity activity;
	
	SwipeButtonListener(AdjustmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.viewPager != null) {
			int offset = v.getId() == R.id.btnSwipeUp ? 1 : -1;
			activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + offset, true);
			activity.swipeHint.start();
		}
	}
}
