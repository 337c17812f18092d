/*
 * Robolectric tests of light-driven automatic dimming, where readings go through the dimming table
 * to the service's dimness and, after a fade, to the overlay. Before each test a fake light sensor
 * is added and auto-dim is stored as on; tests that need other preferences set them before calling
 * start. They cover the delay and padding after readings, and blackout detection in the dark. They
 * also cover the blackout history flag, listening across screen off and on, the proximity-driven
 * manual guard, shake counting and switching auto-dim in settings.
 */
package com.ixrino.android.smartdimmer;

import static com.ixrino.android.smartdimmer.TestDimmer.app;
import static com.ixrino.android.smartdimmer.TestDimmer.idle;
import static com.ixrino.android.smartdimmer.TestDimmer.overlayDimness;
import static com.ixrino.android.smartdimmer.TestDimmer.prefs;
import static com.ixrino.android.smartdimmer.TestDimmer.sense;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.hardware.Sensor;

import com.ixrino.android.smartdimmer.core.DimMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutoDimTest {
    private ServiceController<DimmerService> controller;
    private DimmerService service;
    private Sensor light;

    @Before
    public void autoDimOn() {
        light = TestDimmer.addSensor(Sensor.TYPE_LIGHT);
        prefs().edit().putBoolean("pref_auto_dim", true).commit();
    }

    /**
     * Every test calls start, so the controller is set by the time this runs.
     */
    @After
    public void stop() {
        controller.destroy();
    }

    private void start() {
        controller = TestDimmer.start();
        service = controller.get();
    }

    /**
     * Builds the expected toast text by filling the format with the on or off word.
     */
    private String toast(int format, boolean on) {
        return String.format(app().getString(format), app().getString(on ? R.string.state_on : R.string.state_off));
    }

    @Test
    public void aReadingReachesTheOverlayThroughTheTable() {
        start();
        // 50 lux maps to dimness 20, which the overlay shows after 1100 ms.
        sense(light, 50);
        idle(1100);
        assertEquals(20, overlayDimness());

        // The first fade released the guards: now the sensitivity delay (2000 ms) and its padding
        // (500 ms for bright points) apply.
        sense(light, 5000);
        // 2000 plus 500 is 2500 ms: at 2499 the old 20 remains, and at 2500 the bright point's 0
        // is taken.
        idle(2499);
        assertEquals(20, service.getDimness());
        idle(1);
        assertEquals(0, service.getDimness());
        idle(1100);
        assertEquals(0, overlayDimness());

        final int[] changes = new int[1];
        service.addObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // A repeated 5000 lux sends no change notification, while a new reading of 4000 sends
        // exactly one.
        sense(light, 5000);
        assertEquals(0, changes[0]);
        sense(light, 4000);
        assertEquals(1, changes[0]);

        // A return to a level shown a little earlier reaches the overlay as the first one did.
        sense(light, 50);
        idle(7000);
        assertEquals(20, overlayDimness());
        sense(light, 5000);
        idle(7000);
        assertEquals(0, overlayDimness());
    }

    @Test
    public void inTheDarkBlackoutDetectionSwitchesToAutoBlackoutUntilItIsBrighter() {
        prefs().edit().putBoolean("pref_blackout_detection", true).commit();
        start();
        // With detection on, 0 lux switches to AutoBlackout with a toast and shows the darkest
        // point's 80.
        sense(light, 0);
        idle(1100);
        assertEquals(DimMode.AutoBlackout, service.getMode());
        assertEquals(toast(R.string.toast_blackout_state_changed, true), ShadowToast.getTextOfLatestToast());
        assertEquals(80, overlayDimness());

        // A reading in the dark zone keeps the darkest point.
        sense(light, 1);
        idle(6000);
        assertEquals(DimMode.AutoBlackout, service.getMode());

        sense(light, 50);
        // 2000 ms and 3000 ms of padding after the darkest point
        idle(4999);
        assertEquals(DimMode.AutoBlackout, service.getMode());
        idle(1);
        assertEquals(DimMode.Daytime, service.getMode());
        assertEquals(toast(R.string.toast_blackout_state_changed, false), ShadowToast.getTextOfLatestToast());
        // Leaving blackout shows 20, the dimness for 50 lux.
        assertEquals(20, service.getDimness());
    }

    @Test
    public void withoutBlackoutDetectionTheDarkUsesTheNextPoint() {
        start();
        sense(light, 0);
        // Without detection, 0 lux shows the next point's 70 and the mode stays Daytime.
        idle(1100);
        assertEquals(DimMode.Daytime, service.getMode());
        assertEquals(70, overlayDimness());
    }

    @Test
    public void theBlackoutFlagFollowsDarkAndSelectedPoints() {
        start();
        sense(light, 2);
        idle(1100);
        // A 2 lux reading sets the history flag.
        assertTrue(service.historyBuffer.getValue());
        // 10 lux is at most 12, so its point is selected and keeps the flag on.
        sense(light, 10);
        // The wait is 4000 ms of delay and padding, then 1100 ms for the fade.
        idle(4000 + 1100);
        assertEquals(20, service.getDimness());
        assertTrue(service.historyBuffer.getValue());
        sense(light, 5000);
        idle(4000);
        // 5000 lux gives dimness 0 and clears the flag.
        assertEquals(0, service.getDimness());
        assertFalse(service.historyBuffer.getValue());
    }

    @Test
    public void screenOffStopsListeningAndScreenOnStartsItAgain() {
        start();
        sense(light, 50);
        idle(1100);
        sense(light, 5000);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        // The screen-off effect is delivered to the service as a start command, after which it has
        // no sensor listener.
        TestDimmer.deliverStarted(controller);
        assertTrue(shadowOf(TestDimmer.sensors()).getListeners().isEmpty());
        // The update that was waiting is dropped.
        idle(5000);
        assertEquals(20, service.getDimness());

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        TestDimmer.deliverStarted(controller);
        assertFalse(shadowOf(TestDimmer.sensors()).getListeners().isEmpty());
        // The dimness that was dropped is applied as any other once the screen is on.
        sense(light, 4000);
        idle(7000);
        assertEquals(0, service.getDimness());
    }

    @Test
    public void proximityEnablesTheManualGuardUntilTheTimeout() {
        Sensor proximity = TestDimmer.addSensor(Sensor.TYPE_PROXIMITY);
        prefs().edit().putBoolean("pref_proximity_detection", true).commit();
        start();
        // Light and proximity are both listened to.
        assertEquals(2, shadowOf(TestDimmer.sensors()).getListeners().size());
        sense(light, 50);
        idle(1100);
        assertFalse(service.manualGuard.isEnabled());

        // A proximity reading of 0 enables the manual guard only after 5000 ms.
        sense(proximity, 0);
        idle(4999);
        assertFalse(service.manualGuard.isEnabled());
        idle(1);
        assertTrue(service.manualGuard.isEnabled());
        // released 1.5 times the 30 s timeout later
        idle(44999);
        assertTrue(service.manualGuard.isEnabled());
        idle(1);
        assertFalse(service.manualGuard.isEnabled());

        // A reading of 5 after the release enables the guard again at once.
        sense(proximity, 5);
        assertTrue(service.manualGuard.isEnabled());
    }

    @Test
    public void threeShakesAfterScreenOnStoreTheTimeoutAsEnabled() {
        Sensor accelerometer = TestDimmer.addSensor(Sensor.TYPE_ACCELEROMETER);
        // Auto-dim is off but proximity detection is on; after screen on, sensor listening still
        // starts.
        prefs().edit().putBoolean("pref_auto_dim", false).putBoolean("pref_proximity_detection", true)
                .putBoolean("pref_timeout_enabled", false).commit();
        start();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertFalse(shadowOf(TestDimmer.sensors()).getListeners().isEmpty());

        // A device lying still is no shake.
        for (int i = 0; i < 3; i++) {
            // Readings of 9.8 on z, gravity at rest, count as no shake.
            sense(accelerometer, 0, 0, 9.8f);
        }
        assertFalse(prefs().getBoolean("pref_timeout_enabled", false));
        sense(accelerometer, 0, 0, 20);
        sense(accelerometer, 0, 0, 20);
        assertFalse(prefs().getBoolean("pref_timeout_enabled", false));
        // The third reading of 20 stores the timeout as enabled and ends all sensor listening.
        sense(accelerometer, 0, 0, 20);
        assertTrue(prefs().getBoolean("pref_timeout_enabled", false));
        assertTrue(shadowOf(TestDimmer.sensors()).getListeners().isEmpty());
    }

    @Test
    public void turningAutoDimOffAndOnInSettingsStopsAndStartsListening() {
        start();
        // Turning auto-dim off in the preferences removes the listeners and shows the off toast,
        // and turning it on restores both.
        prefs().edit().putBoolean("pref_auto_dim", false).commit();
        assertTrue(shadowOf(TestDimmer.sensors()).getListeners().isEmpty());
        assertEquals(toast(R.string.toast_autoDim_state_changed, false), ShadowToast.getTextOfLatestToast());

        prefs().edit().putBoolean("pref_auto_dim", true).commit();
        assertFalse(shadowOf(TestDimmer.sensors()).getListeners().isEmpty());
        assertEquals(toast(R.string.toast_autoDim_state_changed, true), ShadowToast.getTextOfLatestToast());
    }
}
