/*
 * Advances the tutorial pager one page with a smooth scroll, or finishes the tutorial activity
 * when the current page is the last image.
 */
package com.ixrino.android.smartdimmer;

import android.view.View;

class TutorialNextListener implements View.OnClickListener
{
    final TutorialActivity activity;

    TutorialNextListener(final TutorialActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        // The last page index is the image count minus one; with three images, index 2 finishes.
        if (this.activity.viewPager.getCurrentItem() == TutorialActivity.tutorialImages.length - 1)
        {
            this.activity.finish();
        }
        else
        {
            this.activity.viewPager.setCurrentItem(this.activity.viewPager.getCurrentItem() + 1, true);
        }
    }
}
