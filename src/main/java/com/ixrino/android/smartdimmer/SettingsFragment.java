/*
 * Builds the settings screen from a preference XML resource and keeps its summaries in step with
 * the stored preferences. On activity creation it disables options the device cannot support,
 * based on a stored capability flag and the lowest detected lux, fills in summaries and wires
 * click handlers that open number pickers for night-mode increment and tint intensity. While
 * resumed it listens for preference changes, refreshing summaries, enabling or disabling the boot
 * receiver, or restarting the screen for a new language. It also appends a divider line and an ad
 * view, and forwards pause, resume and destroy to the ad.
 */
package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixrino.android.smartdimmer.core.DimmerSettings;
import com.ixrino.android.smartdimmer.core.DimmingTable;
import com.ixrino.android.smartdimmer.core.LuxCode;
import com.ixrino.android.smartdimmer.core.ShowableListPreference;
import com.ixrino.android.smartdimmer.util.AdHelper;
import com.ixrino.android.smartdimmer.util.DisplayUtils;
import com.google.android.gms.ads.AdView;

@SuppressWarnings("deprecation")
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Created in onViewCreated; onPause, onResume and onDestroy call it without a null check, so
     * it must exist before those lifecycle calls.
     */
    private AdView adView;

    /**
     * If auto-dim capability not available, set the relevant preference
     * text to reflect that it's unavailable
     */
    private void disableUnsupportedAutoDim()
    {
        final SharedPreferences prefs = this.getPreferenceManager().getSharedPreferences();
        // The capability flag defaults to false, so auto-dim is disabled unless true has been
        // stored.
        final boolean capabilityAvailable = prefs.getBoolean("pref_auto_dim_available", false);

        if (!capabilityAvailable)
        {
            final Preference autoDim = this.findPreference("pref_auto_dim");
            // The preference stays visible but greyed out, with its summary replaced by the
            // not-supported text.
            autoDim.setEnabled(false);
            autoDim.setSummary(R.string.pref_device_not_support);
        }
    }

    /**
     * Syncs the auto dim checkbox with the stored auto dim setting
     */
    private void updateAutoDimPref(final SharedPreferences prefs)
    {
        // Reads the stored flag, defaulting to false, and pushes it into the checkbox so a value
        // written while the screen was away shows on resume.
        final boolean autoDimEnabled = this.getPreferenceManager().getSharedPreferences().getBoolean("pref_auto_dim", false);
        final CheckBoxPreference autoDim = (CheckBoxPreference) this.findPreference("pref_auto_dim");
        autoDim.setChecked(autoDimEnabled);
    }

    private void updateBlackoutSummary(final Preference pref)
    {
        final ListPreference listPref = (ListPreference) pref;
        // getEntry returns the label of the currently selected value, which fills the summary
        // template.
        final CharSequence entry = listPref.getEntry();
        final String summaryTemplate = this.getString(R.string.pref_blackout_max_duration_summary);
        pref.setSummary(String.format(summaryTemplate, entry));
    }

    /**
     * Disable blackout preferences if the device's light sensor can't go low enough to detect the
     * "blackout" condition (DARKEST zone). Also updates the blackout duration summary.
     */
    private void disableUnsupportedBlackout()
    {
        // Without a stored reading, the upper lux bound of the dark zone is used as the lowest
        // detected value.
        final int lowestDetected = this.getPreferenceManager().getSharedPreferences()
                .getInt("pref_lowest_lux", LuxCode.getHigh(DimmingTable.ZONE_DARK));
        // Blackout stays supported only if the lowest reading is at or below the darkest zone's
        // upper lux bound; a higher reading means the sensor never reported that level of
        // darkness.
        boolean blackoutSupported = true;

        // Deactivate blackout options based on whether device's sensor can pick up blackout
        if (lowestDetected > LuxCode.getHigh(DimmingTable.ZONE_DARKEST))
        {
            blackoutSupported = false;
        }

        if (!blackoutSupported)
        {
            final Preference blackoutSetting = this.findPreference("pref_blackout_detection");
            blackoutSetting.setEnabled(false);
            blackoutSetting.setSummary(R.string.pref_device_not_support);
        }

        // The duration summary is refreshed even when blackout is unsupported, so it still shows
        // the selected entry.
        this.updateBlackoutSummary(this.findPreference("pref_blackout_max_duration"));
    }

    private void updateNightModeSummary(final Preference pref)
    {
        final SharedPreferences prefs = this.getPreferenceManager().getSharedPreferences();
        final int increment = DimmerSettings.readNightModeIncrement(prefs);
        final String summaryTemplate = this.getString(R.string.pref_night_mode_increment_summary);
        pref.setSummary(String.format(summaryTemplate, increment));
    }

    private void setupNightModeIncrement()
    {
        final Preference nightModeIncrement = this.findPreference("pref_night_mode_increment");
        // The summary is filled before the click listener is attached; the listener's dialog
        // writes the new value and onSharedPreferenceChanged then refreshes this summary.
        this.updateNightModeSummary(nightModeIncrement);
        nightModeIncrement.setOnPreferenceClickListener(new NightModeClickListener(this));
    }

    private void updateTintSummary(final Preference pref)
    {
        final int intensity = this.getTintIntensity();
        final String summaryTemplate = this.getString(R.string.pref_tint_intensity_summary);
        pref.setSummary(String.format(summaryTemplate, intensity));
    }

    private void setupTintIntensity()
    {
        final Preference tintIntensity = this.findPreference("pref_tint_intensity");
        this.updateTintSummary(tintIntensity);
        // Clicking opens the tint picker through TintClickListener; its OK button saves the value
        // and the change listener updates the summary.
        tintIntensity.setOnPreferenceClickListener(new TintClickListener(this));
    }

    /**
     * Package-visible so the tint dialog classes can read the current value; 20 is returned when
     * nothing is stored.
     */
    final int getTintIntensity()
    {
        final SharedPreferences prefs = this.getPreferenceManager().getSharedPreferences();
        return prefs.getInt("pref_tint_intensity", 20);
    }

    private void updateLanguageSummary()
    {
        final ListPreference language = (ListPreference) this.findPreference("pref_language");
        // getEntry gives the display label of the selected language; it is converted with
        // toString, so the list needs a selected entry.
        final CharSequence currentValue = language.getEntry();
        final String languageTemplate = this.getString(R.string.pref_language_summary);
        language.setSummary(String.format(languageTemplate, currentValue.toString()));
    }

    private void updateAboutSummary()
    {
        final PreferenceScreen aboutPref = (PreferenceScreen) this.findPreference("pref_about");
        final Activity me = this.getActivity();
        // Starts empty so the summary still formats, just without a version, when the package
        // lookup fails.
        String appVersion = "";
        try
        {
            final PackageInfo packageInfo = me.getPackageManager().getPackageInfo(me.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        }
        catch (final PackageManager.NameNotFoundException e)
        {
            // just don't display the version
            Log.d("SettingActivity", e.getMessage());
        }
        final String aboutTemplate = this.getString(R.string.pref_about_summary);
        aboutPref.setSummary(String.format(aboutTemplate, appVersion));
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // disable per-feature options based on what the device can do
        this.disableUnsupportedAutoDim();
        // Each setup step looks up its preference by key, so these run only after onCreate has
        // loaded the preference XML.
        this.disableUnsupportedBlackout();
        this.setupNightModeIncrement();
        this.setupTintIntensity();
        this.updateLanguageSummary();
        this.updateAboutSummary();

        // Set up a listener whenever a preference summary needs to be updated
        this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Inflates the preference hierarchy that every findPreference call in this class depends
        // on.
        this.addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onDestroy()
    {
        this.adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        this.adView.pause();
        // Unregistering here pairs with the registration in onResume, so summaries and components
        // are only updated while the screen is in the foreground.
        this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        final SharedPreferences prefs = this.getPreferenceManager().getSharedPreferences();
        // Refreshes the auto-dim checkbox before listening again, since the stored value may have
        // changed while paused.
        this.updateAutoDimPref(prefs);
        prefs.registerOnSharedPreferenceChangeListener(this);

        this.adView.resume();

        // now, we check the intent for whether the max blackout needs popping open
        final Activity activity = this.getActivity();
        final Intent i = activity.getIntent();
        final boolean showBlackoutDuration = i.getBooleanExtra("blackoutDuration", false);
        // The extra is removed right after being read so a later resume of the same activity does
        // not open the picker again.
        i.removeExtra("blackoutDuration");
        if (showBlackoutDuration)
        {
            final String key = "pref_blackout_max_duration";
            // The preference is cast to ShowableListPreference so its choice list can be opened
            // from code, taking the user straight to the blackout duration picker.
            final Preference pref = this.getPreferenceManager().findPreference(key);
            ((ShowableListPreference) pref).showPicker();
        }
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key)
    {
        if ("pref_night_mode_increment".equals(key))
        {
            final Preference p = this.findPreference(key);
            this.updateNightModeSummary(p);
        }
        else if ("pref_tint_intensity".equals(key))
        {
            final Preference p = this.findPreference(key);
            this.updateTintSummary(p);
        }
        else if ("pref_blackout_max_duration".equals(key))
        {
            final Preference p = this.findPreference(key);
            this.updateBlackoutSummary(p);
        }
        else if ("pref_start_on_boot".equals(key))
        {
            // A missing value is read as true, which leads to the component being enabled.
            final boolean checked = prefs.getBoolean(key, true);
            final PackageManager pm = this.getActivity().getPackageManager();
            final ComponentName cn = new ComponentName(this.getActivity(), SettingsActivity.BootReceiver.class);
            final int enabledSetting = checked ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            // The boot receiver component is enabled or disabled to match the checkbox;
            // DONT_KILL_APP keeps the running app alive while its state changes.
            pm.setComponentEnabledSetting(cn, enabledSetting, PackageManager.DONT_KILL_APP);
        }
        else if ("pref_language".equals(key))
        {
            // apply the new locale and reopen the settings screen
            final Activity activity = this.getActivity();
            // The current screen is finished and, after updateLocale, a fresh settings activity is
            // started so its text is built in the new language.
            activity.finish();
            ((DimmerApplication) activity.getApplication()).updateLocale();
            this.startActivity(new Intent(activity.getBaseContext(), SettingsActivity.class));
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The root view is cast to a ViewGroup so extra views can be appended after the preference
        // list.
        final ViewGroup parent = (ViewGroup) view;

        // create a header/footer for the page, will help visually delineate
        final View delineator = new View(parent.getContext());
        // The line height is 2 dp converted to pixels with the display metrics, then truncated to
        // an int.
        final int lineHeight = (int) DisplayUtils.dpToPixels(parent.getContext().getResources().getDisplayMetrics(), 2);
        parent.addView(delineator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
        delineator.setBackgroundResource(android.R.color.holo_blue_light);

        // create the ad and append it to the page
        this.adView = AdHelper.createAdView(parent.getContext());
        // Added after the divider, so the ad sits below it; this is the view the lifecycle methods
        // later pause, resume and destroy.
        parent.addView(this.adView);
    }
}
