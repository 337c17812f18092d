/*
 * Forwards the dimness page's bulb toggle to the adjustment activity, but only while the activity
 * reports a bound dimmer service.
 */
package com.ixrino.android.smartdimmer;

import com.ixrino.android.smartdimmer.ui.OnToggledListener;
import com.ixrino.android.smartdimmer.ui.ToggleButton;

class BulbToggleListener implements OnToggledListener {
    final DimnessFragment fragment;

    BulbToggleListener(DimnessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToggled(ToggleButton toggleButton, boolean on) {
        // A toggle made while unbound is dropped and is not replayed later.
        if (this.fragment.activity.bound) {
            this.fragment.activity.onBulbToggled(on);
        }
    }
}
