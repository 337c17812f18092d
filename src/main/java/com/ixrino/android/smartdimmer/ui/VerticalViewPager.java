/*
 * Makes a ViewPager vertical by swapping x and y of each touch event before the horizontal pager
 * logic sees it. VerticalPageTransformer arranges the pages for vertical paging. Setup runs on
 * every attach to a window. The real touch-listener slot holds a VerticalTouchListener, while a
 * caller's listener is only stored in touchListener.
 */
package com.ixrino.android.smartdimmer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical view pager.
 *
 */
public class VerticalViewPager extends ViewPager {
	
	View.OnTouchListener touchListener;

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalViewPager(Context context) {
		super(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs again on each reattach, installing a new transformer and touch listener each time.
		setupTouch();
	}
	@SuppressLint("ClickableViewAccessibility")
	private void setupTouch() {
		PageTransformer pageTransformer = new VerticalPageTransformer(this);
		setPageTransformer(true, pageTransformer);
		setOverScrollMode(OVER_SCROLL_NEVER);
		
		super.setOnTouchListener(new VerticalTouchListener(this));
	}

	private void swapAxes(MotionEvent event) {
		event.setLocation(event.getY(), event.getX());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Swaps a copy so the original event keeps its coordinates for normal dispatch; the copy
		// is recycled afterwards.
		MotionEvent swappedEvent = MotionEvent.obtain(event);
		swapAxes(swappedEvent);
		boolean intercepted = super.onInterceptTouchEvent(swappedEvent);
		swappedEvent.recycle();
		return intercepted;
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		touchListener = l;		
	}
}
