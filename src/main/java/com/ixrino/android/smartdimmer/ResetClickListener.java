/*
 * On click, sets the tint page's bar back to progress 0 and shows a toast through the fragment,
 * which first cancels any earlier toast.
 */
package com.ixrino.android.smartdimmer;

import android.view.View;

import com.ixrino.android.smartdimmer.ui.TintCircularSeekBar;

class ResetClickListener implements View.OnClickListener {
    final TintFragment fragment;
    private final TintCircularSeekBar bar;

    ResetClickListener(TintFragment fragment, TintCircularSeekBar bar) {
        this.fragment = fragment;
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        this.bar.setProgress(0);
        this.fragment.showResetToast();
    }
}
