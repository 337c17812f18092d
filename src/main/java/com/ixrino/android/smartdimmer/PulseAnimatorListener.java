/*
 * Chains tutorial animations: whenever the listened animator ends, the activity's fade-out
 * animator is restarted; other animation events are ignored.
 */
package com.ixrino.android.smartdimmer;

import android.animation.Animator;

class PulseAnimatorListener implements Animator.AnimatorListener
{
    final TutorialActivity activity;

    PulseAnimatorListener(final TutorialActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationCancel(final Animator animation)
    {
    }

    @Override
    public void onAnimationEnd(final Animator animation)
    {
        // Cancelling first stops a fade-out still running, so start begins it from the beginning.
        this.activity.fadeOutAnimator.cancel();
        this.activity.fadeOutAnimator.start();
    }

    @Override
    public void onAnimationRepeat(final Animator animation)
    {
    }

    @Override
    public void onAnimationStart(final Animator animation)
    {
    }
}
