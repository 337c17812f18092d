/*
 * Drives SettingsActivity under Robolectric and checks its preference screen. open builds the
 * activity and keeps its SettingsFragment, so it must run before pref, summary, tap or titled. tap
 * clicks a preference through the fragment's ListView as a user would, and the tests then act on
 * the dialog that appears. They check what lands in the default SharedPreferences and in the
 * summaries. Other tests check the boot receiver's enabled state, the next activity started, and,
 * through TestDimmer, that a change made here reaches a running DimmerService.
 */
package com.ixrino.android.smartdimmer;

import static com.ixrino.android.smartdimmer.TestDimmer.app;
import static com.ixrino.android.smartdimmer.TestDimmer.idle;
import static com.ixrino.android.smartdimmer.TestDimmer.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.ixrino.android.smartdimmer.core.DimMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<SettingsActivity> controller;
    private SettingsFragment settings;

    private void open(Intent intent) {
        // setup runs the activity through create, start and resume; the idle then runs the tasks
        // it posted before the fragment is looked up in the content container.
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        idle(0);
        settings = (SettingsFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference pref(String key) {
        // Returns null for a key that the screen does not hold; summary then fails on it.
        return settings.findPreference(key);
    }

    private String summary(String key) {
        return pref(key).getSummary().toString();
    }

    /** Taps the preference in the settings list. */
    private void tap(Preference preference) {
        // Scans the adapter for the very same Preference object (identity, not equals) and clicks
        // its row, passing the position also as the row id; a preference not in the list is never
        // clicked.
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        // The click's dialog or activity start is only handled once the main looper runs.
        idle(0);
    }

    private Preference titled(int title) {
        // Looks only at the screen's direct children and compares the resolved title text; returns
        // null when none matches.
        for (int i = 0; i < settings.getPreferenceScreen().getPreferenceCount(); i++) {
            Preference preference = settings.getPreferenceScreen().getPreference(i);
            if (app().getString(title).equals(String.valueOf(preference.getTitle()))) {
                return preference;
            }
        }
        return null;
    }

    @Test
    public void withoutSensorsAutoDimAndBlackoutDetectionAreDisabled() {
        // No sensor availability is stored, so both sensor-driven options are shown disabled with
        // the not-supported summary.
        open(null);
        assertFalse(pref("pref_auto_dim").isEnabled());
        assertEquals(app().getString(R.string.pref_device_not_support), summary("pref_auto_dim"));
        assertFalse(pref("pref_blackout_detection").isEnabled());
        assertEquals(app().getString(R.string.pref_device_not_support), summary("pref_blackout_detection"));
    }

    @Test
    public void withSensorsTheyAreEnabledAndAutoDimFollowsTheStoredValueOnResume() {
        // Marks auto dim as available with a lowest lux of 0, which is what enables the two
        // options.
        prefs().edit().putBoolean("pref_auto_dim_available", true).putInt("pref_lowest_lux", 0).commit();
        open(null);
        assertTrue(pref("pref_auto_dim").isEnabled());
        assertTrue(pref("pref_blackout_detection").isEnabled());

        // The stored value is changed while the screen is paused; after resume the checkbox shows
        // it, so the screen reads the stored value when it resumes.
        controller.pause();
        prefs().edit().putBoolean("pref_auto_dim", true).commit();
        controller.resume();
        assertTrue(((CheckBoxPreference) pref("pref_auto_dim")).isChecked());
    }

    @Test
    public void theBlackoutDurationShowsItsEntryAndOpensFromThePanel() {
        // The blackoutDuration extra makes the screen open the duration picker itself, without a
        // tap.
        open(new Intent(app(), SettingsActivity.class).putExtra("blackoutDuration", true));
        assertEquals(String.format(app().getString(R.string.pref_blackout_max_duration_summary), "30 minutes"),
                summary("pref_blackout_max_duration"));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        // Row 1 stores 3600000 as a String (milliseconds, one hour), and the summary follows with
        // "1 hour".
        picker.getListView().performItemClick(null, 1, 1);
        idle(0);
        assertEquals("3600000", prefs().getString("pref_blackout_max_duration", null));
        assertEquals(String.format(app().getString(R.string.pref_blackout_max_duration_summary), "1 hour"),
                summary("pref_blackout_max_duration"));
    }

    @Test
    public void theNightModeAndTintPickersStoreTheirValues() {
        open(null);
        tap(pref("pref_night_mode_increment"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message gives the allowed range 0..30, which matches the picker's maximum.
        assertEquals(String.format(app().getString(R.string.info_min_max_range), 0, 30), shadowOf(dialog).getMessage().toString());
        NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        assertEquals(30, picker.getMaxValue());
        picker.setValue(12);
        // The value is stored only when the positive button is clicked; the summary is updated
        // from it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(12, prefs().getInt("pref_night_mode_increment", 0));
        assertEquals(String.format(app().getString(R.string.pref_night_mode_increment_summary), 12), summary("pref_night_mode_increment"));

        tap(pref("pref_tint_intensity"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        picker = dialog.findViewById(R.id.numberPicker);
        // The tint picker starts at its stored default of 20, and its minimum is 10.
        assertEquals(10, picker.getMinValue());
        assertEquals(20, picker.getValue());
        picker.setValue(45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(45, prefs().getInt("pref_tint_intensity", 0));
        assertEquals(String.format(app().getString(R.string.pref_tint_intensity_summary), 45), summary("pref_tint_intensity"));
    }

    @Test
    public void aNewLanguageAppliesItsLocaleAndReopensSettings() {
        // Choosing a language changes the JVM default Locale, so it is saved here and put back in
        // finally for the other tests.
        Locale system = Locale.getDefault();
        try {
            open(null);
            assertEquals("System default", summary("pref_language"));
            tap(pref("pref_language"));
            // Row 1 is English: the screen finishes and starts itself again with the new locale
            // applied to the default Locale and to the app's configuration.
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
            idle(0);
            assertTrue(controller.get().isFinishing());
            assertEquals(SettingsActivity.class.getName(),
                    shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
            assertEquals("en", Locale.getDefault().toString());
            assertEquals("en", app().getResources().getConfiguration().locale.toString());
        } finally {
            Locale.setDefault(system);
        }
    }

    @Test
    public void startOnBootSwitchesTheBootReceiver() {
        // With the receiver in its default state, the boot broadcast starts DimmerService.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertEquals(DimmerService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        open(null);
        // The first tap disables the boot receiver and the second enables it again, so the
        // preference toggles the receiver's component state.
        tap(pref("pref_start_on_boot"));
        ComponentName receiver = new ComponentName(app(), SettingsActivity.BootReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app().getPackageManager().getComponentEnabledSetting(receiver));
        tap(pref("pref_start_on_boot"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app().getPackageManager().getComponentEnabledSetting(receiver));
    }

    @Test
    public void aboutShowsTheVersionAndTheEditorsOpenFromTheList() {
        open(null);
        // The about summary carries the app's version name, here 1.0.
        assertEquals(String.format(app().getString(R.string.pref_about_summary), "1.0"), summary("pref_about"));
        tap(titled(R.string.pref_edit_dimness_title));
        assertEquals(EditDimnessActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        tap(titled(R.string.pref_edit_exclusions_title));
        assertEquals(EditExclusionActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChangedSettingReachesTheRunningService() {
        // A light sensor is added and auto dim is already on, so the only missing piece is
        // blackout detection, which the tap below turns on.
        Sensor light = TestDimmer.addSensor(Sensor.TYPE_LIGHT);
        prefs().edit().putBoolean("pref_auto_dim_available", true).putInt("pref_lowest_lux", 0)
                .putBoolean("pref_auto_dim", true).commit();
        ServiceController<DimmerService> service = TestDimmer.start();
        open(null);
        tap(pref("pref_blackout_detection"));
        // A reading of 0 lux is delivered after the tap; reaching AutoBlackout shows that the
        // running service picked up the new setting.
        TestDimmer.sense(light, 0);
        idle(1100);
        assertEquals(DimMode.AutoBlackout, service.get().getMode());
        // This test has no @After, so the service it started is destroyed here.
        service.destroy();
    }
}
