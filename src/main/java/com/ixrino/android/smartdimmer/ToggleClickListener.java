/*
 * Flips the given toggle button each time the view this listener is attached to is clicked, so any
 * clickable view can drive the toggle.
 */
package com.ixrino.android.smartdimmer;

import android.view.View;

import com.ixrino.android.smartdimmer.ui.ToggleButton;

class ToggleClickListener implements View.OnClickListener
{
    final MainActivity activity;
    private final ToggleButton toggle;

    ToggleClickListener(final MainActivity activity, final ToggleButton toggle)
    {
        this.activity = activity;
        this.toggle = toggle;
    }

    @Override
    public void onClick(final View v)
    {
        this.toggle.toggle();
    }
}
