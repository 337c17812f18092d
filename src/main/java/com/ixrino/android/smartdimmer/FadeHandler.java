/*
 * Runs one show-and-hide cycle on two views. start fades both in after 100 ms. When both fade-ins
 * end, FadeListener calls restart, which clears active and fades both out after 1200 ms, and when
 * those end the views are hidden. The active flag sets the fade direction and is read by
 * FadeRunnable and FadeListener.
 */
package com.ixrino.android.smartdimmer;

import android.os.Handler;
import android.view.View;

class FadeHandler extends Handler {
    boolean active;
    private Runnable fadeRunnable = new FadeRunnable(this);
    ViewFader fader1;
    ViewFader fader2;

    public FadeHandler(View view1, View view2) {
        this.fader1 = new ViewFader(this, view1);
        this.fader2 = new ViewFader(this, view2);
    }

    public void start() {
        // A second start while active is ignored, so a cycle already under way is not begun again.
        if (!this.active) {
            synchronized (this) {
                this.active = true;
            }
            // Drops a pending fade-out so it cannot overtake the new fade-in.
            removeCallbacks(this.fadeRunnable);
            postDelayed(this.fadeRunnable, 100);
        }
    }

    public void restart() {
        synchronized (this) {
            this.active = false;
        }
        removeCallbacks(this.fadeRunnable);
        // Stops any half-finished fade before the fade-out is scheduled.
        this.fader1.cancel();
        this.fader2.cancel();
        postDelayed(this.fadeRunnable, 1200);
    }

    public void hideViews() {
        this.fader1.view.setVisibility(View.INVISIBLE);
        this.fader2.view.setVisibility(View.INVISIBLE);
    }
}
