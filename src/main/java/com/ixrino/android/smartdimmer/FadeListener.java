/*
 * Sets and clears the fading flag of its ViewFader around each animation. Once neither view is
 * fading, it either moves the handler on to the fade-out through restart or hides both views.
 */
package com.ixrino.android.smartdimmer;

import android.animation.Animator;
import android.view.View;

class FadeListener implements Animator.AnimatorListener {
    final FadeHandler handler;
    private ViewFader fader;

    public FadeListener(FadeHandler handler, ViewFader fader) {
        this.handler = handler;
        this.fader = fader;
    }

    private void setViewVisible(boolean visible) {
        this.fader.view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        synchronized (this.fader) {
            this.fader.fading = false;
        }
        // Only the listener of the last animation to finish acts, so the handler advances once per
        // pair rather than once per view.
        if (!this.handler.fader1.fading && !this.handler.fader2.fading) {
            // active is still true after the fade-ins; restart clears it, so the following
            // fade-outs end in hideViews.
            if (this.handler.active) {
                this.handler.restart();
            } else {
                this.handler.hideViews();
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        synchronized (this.fader) {
            this.fader.fading = true;
        }
        // Made visible at start so the alpha change shows even after an earlier hideViews.
        setViewVisible(true);
    }
}
