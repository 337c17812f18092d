package com.ixrino.android.smartdimmer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrino.android.smartdimmer.core.DimMode;

/**
 * Listens for mode change, dimness change, pause and screen-off broadcasts and updates or closes
 * the adjustment dialog accordingly.
 *
 */
class AdjustmentModeReceiver extends BroadcastReceiver
{
    final AdjustmentActivity activity;

    AdjustmentModeReceiver(final AdjustmentActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final String action = intent.getAction();

        // this is a notification indicating which mode we should display
        if ("com.chupapp.android.smartdimmer.mode_change".equals(action))
        {
            // only processed while the dialog is active
            if (this.activity.active)
            {
                // currentMode must be present and name a DimMode constant exactly. Otherwise
                // toString or valueOf throws.
                final String currentModeName = intent.getCharSequenceExtra("currentMode").toString();
                final DimMode currentMode = DimMode.valueOf(currentModeName);
                this.activity.updateMode(currentMode);
            }
        }

        // this is a notification indicating the dimming intensity has changed
        else if ("com.chupapp.android.smartdimmer.dimness_change".equals(action))
        {
            // only processed while the dialog is active
            if (this.activity.active)
            {
                // Dimness is read from the activity's dimmer state, not from the broadcast.
                this.activity.updateDimness(this.activity.dimmerService.getDimness());
            }
        }

        // this is a notification indicating the app paused itself,
        // so the dialog is closed as well
        else if ("com.chupapp.android.smartdimmer.paused".equals(action))
        {
            // The paused flag is set before finishing, so it is already true while the activity
            // closes.
            this.activity.paused = true;
            this.activity.finish();
        }

        else if ("android.intent.action.SCREEN_OFF".equals(action))
        {
            // Screen off closes the dialog without setting paused. Like pause, it acts whether or
            // not the dialog is active.
            this.activity.finish();
        }
    }
}
