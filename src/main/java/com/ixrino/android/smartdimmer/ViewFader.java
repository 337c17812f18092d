/*
 * Animates one view's alpha for FadeHandler. fade cancels any running animation and starts a new
 * 600 ms one, with a FadeListener that reports start and end back to the handler.
 */
package com.ixrino.android.smartdimmer;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.view.View;

class ViewFader {
    private ObjectAnimator animator;
    boolean fading;
    final FadeHandler handler;
    private FadeListener listener;
    View view;

    public ViewFader(FadeHandler handler, View view) {
        this.handler = handler;
        this.view = view;
        this.listener = new FadeListener(handler, this);
    }

    public void cancel() {
        if (this.animator != null) {
            this.animator.cancel();
        }
    }

    public void fade(boolean in) {
        // Cancels first so two animators never drive the same view's alpha at once.
        cancel();
        // With a null view no animation starts, so no listener callbacks fire for this fader.
        if (this.view != null) {
            this.animator = createAnimator(in);
            this.animator.start();
        }
    }

    protected ObjectAnimator createAnimator(boolean in) {
        // Fades between 0 and 0.6, so the view never becomes fully opaque; fading in goes up and
        // fading out goes down.
        Object[] values = in ? new Object[]{0.0f, 0.6f} : new Object[]{0.6f, 0.0f};
        this.animator = ObjectAnimator.ofObject(this.view, "alpha", new FloatEvaluator(), values);
        this.animator.setDuration(600);
        // The same listener instance is reused for every animator this fader creates.
        this.animator.addListener(this.listener);
        return this.animator;
    }
}
