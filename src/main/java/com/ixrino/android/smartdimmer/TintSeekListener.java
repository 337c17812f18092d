/*
 * Stores every tint bar change on the activity, including ones not made by the user, and previews
 * it on the service when bound.
 */
package com.ixrino.android.smartdimmer;

import com.devadvance.circularseekbar.CircularSeekBar;

class TintSeekListener implements CircularSeekBar.OnCircularSeekBarChangeListener {
    final TintFragment fragment;

    TintSeekListener(TintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(CircularSeekBar seekBar, int tint, boolean fromUser) {
        // Saved even while unbound, so a later page change can apply it to the service.
        this.fragment.activity.tint = tint;
        if (this.fragment.activity.bound) {
            this.fragment.activity.dimmerService.previewTint(tint);
        }
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
    }
}
