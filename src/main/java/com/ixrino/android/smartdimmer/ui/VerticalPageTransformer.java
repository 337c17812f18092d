package com.ixrino.android.smartdimmer.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Undoes the pager's horizontal slide and moves each page along y instead; pages out of view are
 * hidden.
 */
class VerticalPageTransformer implements ViewPager.PageTransformer {
	private final VerticalViewPager pager;

	VerticalPageTransformer(VerticalViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void transformPage(View page, float position) {
		page.setAlpha(position > -1 && position < 1 ? 1 : 0);
		page.setTranslationX(pager.getWidth() * -position);
		page.setTranslationY(pager.getHeight() * position);
	}
}
