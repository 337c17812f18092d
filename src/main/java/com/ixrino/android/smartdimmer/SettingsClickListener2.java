package com.ixrino.android.smartdimmer;

import android.content.Intent;
import android.view.View;

class SettingsClickListener2 implements View.OnClickListener
{
    final MainActivity activity;

    SettingsClickListener2(final MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        // Starting it through the activity means no new-task flag is needed.
        final Intent intent = new Intent(v.getContext().getApplicationContext(), SettingsActivity.class);
        this.activity.startActivity(intent);
    }
}
