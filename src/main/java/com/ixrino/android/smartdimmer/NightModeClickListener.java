/*
 * Opens a number picker dialog for the night-mode increment when its preference is tapped. The
 * picker starts at the stored value and is bounded from 0 to 30. Its OK button hands the shared
 * preferences to NightModeOkListener, which saves the choice, and its cancel button just closes
 * the dialog.
 */
package com.ixrino.android.smartdimmer;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.ixrino.android.smartdimmer.core.DimmerSettings;
import com.ixrino.android.smartdimmer.ui.NumberPickerDialogBuilder;

class NightModeClickListener implements Preference.OnPreferenceClickListener
{
    final SettingsFragment settings;

    NightModeClickListener(final SettingsFragment settings)
    {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference)
    {
        int value, minValue, maxValue;
        SharedPreferences prefs;
        final String templateRange = this.settings.getString(R.string.info_min_max_range);

        prefs = this.settings.getPreferenceManager().getSharedPreferences();
        value = DimmerSettings.readNightModeIncrement(prefs);
        minValue = 0;
        maxValue = 30;

        final NumberPickerDialogBuilder b = new NumberPickerDialogBuilder(this.settings.getActivity());
        b.setValue(value).setMinValue(minValue).setMaxValue(maxValue);
        b.setTitle(R.string.pref_night_mode_increment_title);
        // The range template receives both bounds, so with two placeholders the message reads with
        // 0 and 30.
        b.setMessage(String.format(templateRange, minValue, maxValue));
        b.setPositiveButton(android.R.string.ok, new NightModeOkListener(this, prefs));
        b.setNegativeButton(android.R.string.cancel, new NightModeCancelListener(this));
        final Dialog d = b.create();
        d.show();
        // Returning true marks the preference click as handled.
        return true;
    }
}
