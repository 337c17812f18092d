/*
 * Saves the value picked in the tint dialog when OK is pressed, reaching the shared preferences
 * through the parent listener's settings fragment.
 */
package com.ixrino.android.smartdimmer;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrino.android.smartdimmer.ui.NumberPickerHelper;

class TintOkListener implements DialogInterface.OnClickListener
{
    final TintClickListener parent;

    TintOkListener(final TintClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        final AlertDialog ad = (AlertDialog) dialog;
        final int valueChosen = NumberPickerHelper.getPickedValue(ad);
        // Writing pref_tint_intensity lets the fragment's change listener refresh the tint
        // summary.
        this.parent.settings.getPreferenceManager().getSharedPreferences().edit().putInt("pref_tint_intensity", valueChosen).commit();
    }
}
