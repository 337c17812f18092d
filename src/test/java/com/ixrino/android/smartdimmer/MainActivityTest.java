package com.ixrino.android.smartdimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void afterSetupTheBulbStartsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_app_initialized", true).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView splash = activity.findViewById(R.id.textSplash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(app.getString(R.string.info_tap_to_start), splash.getText().toString());
        assertTrue(activity.findViewById(R.id.iconBulb).isShown());
        activity.findViewById(R.id.iconBulb).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DimmerService.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
