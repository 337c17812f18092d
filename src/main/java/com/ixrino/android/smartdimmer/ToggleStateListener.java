/*
 * Reacts to a toggle button changing state by switching the activity's service on or off to match,
 * then updating the label text for the new state.
 */
package com.ixrino.android.smartdimmer;

import android.widget.TextView;

import com.ixrino.android.smartdimmer.ui.OnToggledListener;
import com.ixrino.android.smartdimmer.ui.ToggleButton;

class ToggleStateListener implements OnToggledListener
{
    final MainActivity activity;
    private final TextView    label;

    ToggleStateListener(final MainActivity activity, final TextView label)
    {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onToggled(final ToggleButton tb, final boolean toggleState)
    {
        this.activity.toggleService(toggleState);
        this.activity.updateSplashText(this.label, toggleState);
    }
}
