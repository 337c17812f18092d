/*
 * When OK is pressed in the night-mode picker, stores the chosen number in the shared preferences
 * under the increment key.
 */
package com.ixrino.android.smartdimmer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ixrino.android.smartdimmer.ui.NumberPickerHelper;

class NightModeOkListener implements DialogInterface.OnClickListener
{
    final NightModeClickListener parent;
    private final SharedPreferences          preferences;

    NightModeOkListener(final NightModeClickListener parent, final SharedPreferences preferences)
    {
        this.parent = parent;
        this.preferences = preferences;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        final AlertDialog ad = (AlertDialog) dialog;
        final int valueChosen = NumberPickerHelper.getPickedValue(ad);
        // commit writes before returning; a registered change listener such as the settings screen
        // then refreshes its summary for this key.
        this.preferences.edit().putInt("pref_night_mode_increment", valueChosen).commit();
    }
}
