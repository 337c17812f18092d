/*
 * On each page selection it restarts the fade-in animation after cancelling both fades, labels the
 * button done on the last page and next elsewhere, and hides the pulse target on the last page.
 */
package com.ixrino.android.smartdimmer;

import android.view.View;

import com.ixrino.android.smartdimmer.ui.RobotoTextButton;

class TutorialPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final TutorialActivity activity;
    private final RobotoTextButton    button;
    private final View           pulseTarget;

    TutorialPageChangeListener(final TutorialActivity activity, final RobotoTextButton button, final View pulseTarget)
    {
        this.activity = activity;
        this.button = button;
        this.pulseTarget = pulseTarget;
    }

    @Override
    public void onPageSelected(final int position)
    {
        // Both animators are cancelled before fade-in starts, so a fade-out chained from the pulse
        // cannot run over the new page.
        this.activity.fadeOutAnimator.cancel();
        this.activity.fadeInAnimator.cancel();
        this.activity.fadeInAnimator.start();

        final boolean isLastPage = position == TutorialActivity.tutorialImages.length - 1;
        this.button.setText(isLastPage ? R.string.btn_done : R.string.btn_next_page);
        this.pulseTarget.setVisibility(isLastPage ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(final int state)
    {
    }
}
