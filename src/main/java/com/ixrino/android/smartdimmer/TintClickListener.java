/*
 * Opens a number picker for tint intensity when its preference is tapped, starting at the stored
 * intensity with a minimum of 10; OK saves through TintOkListener and cancel closes the dialog.
 */
package com.ixrino.android.smartdimmer;

import android.app.Dialog;
import android.preference.Preference;

import com.ixrino.android.smartdimmer.ui.NumberPickerDialogBuilder;

class TintClickListener implements Preference.OnPreferenceClickListener
{
    final SettingsFragment settings;

    TintClickListener(final SettingsFragment settings)
    {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference)
    {
        final int minValue = 10;
        final int value = this.settings.getTintIntensity();

        final NumberPickerDialogBuilder b = new NumberPickerDialogBuilder(this.settings.getActivity());
        // Only a minimum is set here, and no range message, unlike the night-mode picker.
        b.setMinValue(minValue).setValue(value);
        b.setTitle(R.string.pref_tint_intensity_title);
        b.setPositiveButton(android.R.string.ok, new TintOkListener(this));
        b.setNegativeButton(android.R.string.cancel, new TintCancelListener(this));
        final Dialog d = b.create();
        d.show();
        return true;
    }
}
