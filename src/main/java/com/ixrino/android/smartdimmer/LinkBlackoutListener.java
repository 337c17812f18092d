/*
 * Copies the tint page's link-blackout checkbox into the activity, where a page change passes it
 * to the service's applyTint.
 */
package com.ixrino.android.smartdimmer;

import android.widget.CompoundButton;

class LinkBlackoutListener implements CompoundButton.OnCheckedChangeListener {
    final TintFragment fragment;

    LinkBlackoutListener(TintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.fragment.activity.linkBlackout = isChecked;
    }
}
