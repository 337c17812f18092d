/*
 * Moves the tutorial pager back one page with a smooth scroll, or on the first page navigates up
 * to the activity's declared parent.
 */
package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.view.View;

class TutorialPrevListener implements View.OnClickListener
{
    final TutorialActivity activity;

    TutorialPrevListener(final TutorialActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        // The parent comes from the clicked view's context, which must be an Activity for this
        // cast to hold.
        final Activity parent = (Activity) v.getContext();
        if (this.activity.viewPager.getCurrentItem() == 0)
        {
            android.support.v4.app.NavUtils.navigateUpFromSameTask(parent);
        }
        else
        {
            this.activity.viewPager.setCurrentItem(this.activity.viewPager.getCurrentItem() - 1, true);
        }
    }
}
