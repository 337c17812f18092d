/*
 * Turns dimness bar changes into service dimness updates. When the user drags, the value is pulled
 * toward the pending value if the bulb is on, or toward the sticky value if it is off.
 */
package com.ixrino.android.smartdimmer;

import com.ixrino.android.smartdimmer.ui.DimnessBar;
import com.devadvance.circularseekbar.CircularSeekBar;

class DimnessSeekListener implements CircularSeekBar.OnCircularSeekBarChangeListener {
    final DimnessFragment fragment;

    DimnessSeekListener(DimnessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
        // p starts as the raw bar progress; a user drag may replace it before it is converted to a
        // dimness.
        int p = progress;
        if (this.fragment.activity.bound) {
            if (fromUser) {
                if (this.fragment.activity.bulbOn) {
                    // With the bulb on, a drag that the activity reports as pending is replaced by
                    // the stored pending value.
                    if (this.fragment.activity.isProgressPending(progress)) {
                        p = this.fragment.activity.pendingProgress.getValue();
                    }
                } else {
                    // With the bulb off, the bar snaps to stickyProgress once it has been hit and
                    // stays there within 10 of it; e.g. with sticky 50, a drag to 57 stays at 50
                    // and a drag to 61 releases.
                    this.fragment.progressLock.updateLock(progress);
                    if (this.fragment.progressLock.isLocked()) {
                        p = AdjustmentActivity.stickyProgress;
                    }
                }
                seekBar.setProgress(p);
            }
            // Changes not made by the user skip the adjustments above but still reach the service.
            p = DimnessBar.invertProgress(p);
            this.fragment.activity.dimmerService.setDimness(p);
            this.fragment.activity.chosenDimness = p;
            this.fragment.showProgress(seekBar, p);
        }
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
    }
}
