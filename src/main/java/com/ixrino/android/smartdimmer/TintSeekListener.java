package com.ixrino.android.smartdimmer;

import com.devadvance.circularseekbar.CircularSeekBar;
import com.devadvance.circularseekbar.a;

class TintSeekListener implements a {
    final TintFragment fragment;

    TintSeekListener(TintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(CircularSeekBar seekBar) {
    }

    @Override
    public void a(CircularSeekBar seekBar, int tint, boolean z) {
        // The tint is stored even while unbound, so a later applyTint uses it. Only the preview
        // needs the service.
        this.fragment.activity.tint = tint;
        if (this.fragment.activity.bound) {
            this.fragment.activity.dimmerService.setDimnessLevel(tint);
        }
    }

    @Override
    public void b(CircularSeekBar seekBar) {
    }
}
