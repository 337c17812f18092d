/*
 * Reacts to page changes in the pager. It maps the page's type to a title, pushes the matching
 * tint state to the service when bound, and fades the title in. Page types 0 and 1 apply the tint
 * together with the link-blackout flag, while type 2 only previews it. A tint picked on the tint
 * page is therefore previewed there and applied when another page is selected.
 */
package com.ixrino.android.smartdimmer;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

/**
 * onPageSelected(position) sets the window title and the service tint for the page at position.
 */
class PageTitleListener implements ViewPager.OnPageChangeListener {
    final AdjustmentActivity activity;
    private final TextView titleView;
    private final Animator titleAnimator;

    PageTitleListener(AdjustmentActivity activity) {
        this.activity = activity;
        // The activity's layout must already be set, since the title view is looked up only once,
        // here.
        titleView = (TextView) activity.findViewById(R.id.textWinTitle);
        // Fades alpha from 0 to 1 over 1000 ms; built once and restarted on every page change.
        titleAnimator = ObjectAnimator.ofObject(titleView, "alpha", new FloatEvaluator(), 0.0F, 1.0F);
        titleAnimator.setDuration(1000L);
    }

    @Override
    public void onPageSelected(int position) {
        int pageType = this.activity.pagerAdapter.getPageType(position);
        // A page type not listed below leaves the title empty.
        String title = "";
        switch (pageType) {
            case 0:
            case 1:
                title = this.activity.getString(pageType == 0 ? R.string.column_settings : R.string.column_dimness);
                if (this.activity.bound) {
                    this.activity.dimmerService.applyTint(this.activity.tint, this.activity.linkBlackout);
                }
                // The settings page rewires its views on every visit, so controls reflect a
                // service bound after creation. getPageAt may return null.
                if (pageType == 0) {
                    PagerPage page = this.activity.pagerAdapter.getPageAt(position);
                    if (page != null) {
                        page.attachView(page.getView());
                        break;
                    }
                }
                break;
            case 2:
                title = this.activity.getString(R.string.column_tint);
                if (this.activity.bound) {
                    this.activity.dimmerService.previewTint(this.activity.tint);
                    break;
                }
                break;
        }
        this.titleView.setText(title);
        // Cancelling first makes the fade start again from 0 even when an earlier fade is still
        // running.
        this.titleAnimator.cancel();
        this.titleAnimator.start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
