/*
 * Checks the main screen once setup is marked done: the bulb starts DimmerService and closes the
 * activity, a tap on the splash text stops a running service, and the settings icon opens
 * SettingsActivity. The @Before step writes pref_app_initialized so MainActivity shows its splash
 * rather than starting the first-run flow covered in FirstRunTest.
 */
package com.ixrino.android.smartdimmer;

import static com.ixrino.android.smartdimmer.TestDimmer.app;
import static com.ixrino.android.smartdimmer.TestDimmer.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setupDone() {
        // commit writes synchronously, so the activity built next reads the flag.
        prefs().edit().putBoolean("pref_app_initialized", true).commit();
    }

    @Test
    public void afterSetupTheBulbStartsTheService() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView splash = activity.findViewById(R.id.textSplash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(app().getString(R.string.info_tap_to_start), splash.getText().toString());
        assertTrue(activity.findViewById(R.id.iconBulb).isShown());

        activity.findViewById(R.id.iconBulb).performClick();
        // Robolectric records the service intent instead of running it, so the test reads which
        // service was started.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(DimmerService.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whileTheServiceRunsATapStopsIt() {
        // The service is started before the activity so the screen opens in its running state.
        ServiceController<DimmerService> service = TestDimmer.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView splash = activity.findViewById(R.id.textSplash);
        assertEquals(app().getString(R.string.info_tap_to_stop), splash.getText().toString());
        ImageButton bulb = activity.findViewById(R.id.iconBulb);
        // While the service runs, the bulb shows the ic_bulb_on drawable.
        assertEquals(R.drawable.ic_bulb_on, shadowOf(bulb.getDrawable()).getCreatedFromResId());

        // A tap on the splash text stops the service, and the text goes back to the start prompt.
        splash.performClick();
        Intent stopped = shadowOf(app()).getNextStoppedService();
        assertEquals(DimmerService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(app().getString(R.string.info_tap_to_start), splash.getText().toString());

        service.destroy();
        // Destroying the service removes the overlay, leaves the foreground state and shows the
        // stop toast.
        assertNull(TestDimmer.overlay());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertEquals(app().getString(R.string.toast_stop_service), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSettingsIconOpensSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.iconSettings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
