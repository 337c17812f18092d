/*
 * Opens the settings screen from the main activity on click, building the intent from the clicked
 * view's application context.
 */
package com.ixrino.android.smartdimmer;

import android.content.Intent;
import android.view.View;

class MainSettingsClickListener implements View.OnClickListener
{
    final MainActivity activity;

    MainSettingsClickListener(final MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        final Intent intent = new Intent(v.getContext().getApplicationContext(), SettingsActivity.class);
        this.activity.startActivity(intent);
    }
}
