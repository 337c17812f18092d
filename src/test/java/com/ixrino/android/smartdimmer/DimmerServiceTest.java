/*
 * Robolectric tests of the dimmer service itself. Starting it shows the overlay and a notification
 * with pause and settings actions. The notification's actions and content tap drive pause, resume,
 * settings and the adjustment panel. A dimness set by hand survives restarts, including a sticky
 * restart with a null intent. Further tests cover the manual blackout threshold and its broadcast,
 * how service states show or hide the overlay and sensors, the tint colour and the auto-dim cap;
 * the colour test starts no service, so the After hook checks for null.
 */
package com.ixrino.android.smartdimmer;

import static com.ixrino.android.smartdimmer.TestDimmer.app;
import static com.ixrino.android.smartdimmer.TestDimmer.command;
import static com.ixrino.android.smartdimmer.TestDimmer.notification;
import static com.ixrino.android.smartdimmer.TestDimmer.overlay;
import static com.ixrino.android.smartdimmer.TestDimmer.overlayColor;
import static com.ixrino.android.smartdimmer.TestDimmer.overlayDimness;
import static com.ixrino.android.smartdimmer.TestDimmer.prefs;
import static com.ixrino.android.smartdimmer.TestDimmer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.view.View;

import com.ixrino.android.smartdimmer.core.DimMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DimmerServiceTest {
    private ServiceController<DimmerService> controller;

    @After
    public void stop() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void startShowsTheOverlayAtTheStoredDimnessAndTheNotification() {
        prefs().edit().putInt("pref_dimness", 40).commit();
        controller = TestDimmer.start();

        assertEquals(View.VISIBLE, overlay().getVisibility());
        // Dimness 40 is alpha 40 * 255 / 100 = 102 over black, since no tint is stored.
        assertEquals(Color.argb(102, 0, 0, 0), overlayColor());
        Notification notification = notification(controller);
        assertEquals(app().getString(R.string.noti_tap_to_open_panel), text(notification).toString());
        assertEquals(app().getString(R.string.pause), notification.actions[0].title.toString());
        assertEquals(app().getString(R.string.settings), notification.actions[1].title.toString());
    }

    @Test
    public void theStoredTintColoursTheOverlay() {
        prefs().edit().putInt("pref_dimness", 40).putInt("pref_tint_hue", 120).commit();
        controller = TestDimmer.start();

        // Only RGB is compared, since the alpha comes from the dimness.
        assertEquals(DimmerService.computeColor(120, 0.2f, 40) & 0xffffff, overlayColor() & 0xffffff);
        assertTrue((overlayColor() & 0xffffff) != 0);
    }

    @Test
    public void pauseHidesTheOverlayAndResumeShowsIt() throws Exception {
        controller = TestDimmer.start();
        // The pause action reaches the service as a start command, which deliverStarted delivers;
        // the overlay is then invisible and the first action reads resume.
        notification(controller).actions[0].actionIntent.send();
        TestDimmer.deliverStarted(controller);

        assertEquals(View.INVISIBLE, overlay().getVisibility());
        Notification paused = notification(controller);
        assertEquals(app().getString(R.string.noti_tap_to_resume), text(paused).toString());
        assertEquals(app().getString(R.string.resume), paused.actions[0].title.toString());

        paused.actions[0].actionIntent.send();
        TestDimmer.deliverStarted(controller);
        assertEquals(View.VISIBLE, overlay().getVisibility());
        assertTrue(DimmerService.isEnabled());
    }

    @Test
    public void theSettingsActionOpensSettings() throws Exception {
        controller = TestDimmer.start();
        notification(controller).actions[1].actionIntent.send();

        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheNotificationOpensThePanel() throws Exception {
        controller = TestDimmer.start();
        notification(controller).contentIntent.send();
        TestDimmer.deliverStarted(controller);

        assertTrue(DimmerService.isAdjusting());
        TestDimmer.idle(100);
        assertEquals(AdjustmentActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDimnessSetByHandIsKeptAcrossARestart() {
        controller = TestDimmer.start();
        controller.get().setPendingDimness(50);
        assertEquals(50, overlayDimness());

        controller.destroy();
        // A plain restart shows the stored 50 again.
        controller = TestDimmer.start();
        assertEquals(50, controller.get().getDimness());
        assertEquals(50, overlayDimness());

        // The system restarts the sticky service with no intent.
        controller.destroy();
        // The service is only created, then onStartCommand gets a null intent with start id 1.
        controller = Robolectric.buildService(DimmerService.class).create();
        controller.get().onStartCommand(null, 0, 1);
        assertTrue(DimmerService.isEnabled());
        assertEquals(app().getString(R.string.noti_tap_to_open_panel), text(notification(controller)).toString());
        assertEquals(50, overlayDimness());
    }

    @Test
    public void aDimnessPast75EntersManualBlackoutAndBelowLeavesIt() {
        controller = TestDimmer.start();
        // Dimness 80 enters ManualBlackout, shows the on toast and broadcasts the mode name in the
        // currentMode extra.
        controller.get().setPendingDimness(80);

        assertEquals(DimMode.ManualBlackout, controller.get().getMode());
        assertEquals(String.format(app().getString(R.string.toast_blackout_state_changed), app().getString(R.string.state_on)),
                ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.chupapp.android.smartdimmer.mode_change", last.getAction());
        assertEquals("ManualBlackout", last.getStringExtra("currentMode"));

        // 75 keeps ManualBlackout, while 60 returns to Daytime.
        controller.get().setPendingDimness(75);
        assertEquals(DimMode.ManualBlackout, controller.get().getMode());
        controller.get().setPendingDimness(60);
        assertEquals(DimMode.Daytime, controller.get().getMode());
    }

    @Test
    public void stateChangesShowOrHideTheOverlayAndSensors() {
        TestDimmer.addSensor(Sensor.TYPE_LIGHT);
        prefs().edit().putBoolean("pref_auto_dim", true).commit();
        controller = TestDimmer.start();
        assertFalse(shadowOf(TestDimmer.sensors()).getListeners().isEmpty());

        // Waiting for a foreground task hides the overlay, drops the sensor listeners and shows a
        // notification whose first action has no intent.
        command(controller, ServiceAction.WAIT_FOREGROUND_TASK);
        assertEquals(View.INVISIBLE, overlay().getVisibility());
        assertTrue(shadowOf(TestDimmer.sensors()).getListeners().isEmpty());
        Notification waiting = notification(controller);
        assertEquals(app().getString(R.string.noti_excluded_app_found), text(waiting).toString());
        assertNull(waiting.actions[0].actionIntent);

        command(controller, ServiceAction.RESUME_SERVICE);
        command(controller, ServiceAction.LAUNCH_ADJUSTMENT);
        // ADJUSTING shows the overlay and leaves light listening as it was.
        assertEquals(View.VISIBLE, overlay().getVisibility());
        assertFalse(shadowOf(TestDimmer.sensors()).getListeners().isEmpty());
    }

    @Test
    public void theTintColourFollowsHueProfileAndDimness() {
        // Hue 0 gives plain black. With profile 0.2 and dimness 40, hue 120 has brightness 0.12
        // and hue 240 has 0.18, so brightness depends on the hue as well.
        assertEquals(Color.BLACK, DimmerService.computeColor(0, 0.2f, 40));
        assertEquals(Color.HSVToColor(new float[] { 120, 1, 0.12f }), DimmerService.computeColor(120, 0.2f, 40));
        assertEquals(Color.HSVToColor(new float[] { 240, 1, 0.18f }), DimmerService.computeColor(240, 0.2f, 40));
        // Fully dimmed, the colour keeps the profile's floor.
        assertEquals(Color.HSVToColor(new float[] { 240, 1, 0.1f }), DimmerService.computeColor(240, 0.2f, 100));
    }

    @Test
    public void autoDimCapsTheDimnessAt75OutsideBlackout() {
        prefs().edit().putBoolean("pref_auto_dim", true).commit();
        controller = TestDimmer.start();
        // In Daytime with auto-dim on, 90 shows as 75, while in AutoBlackout 95 shows unchanged.
        controller.get().setDimnessAndShow(90, false);
        assertEquals(75, overlayDimness());

        controller.get().setMode(DimMode.AutoBlackout);
        controller.get().setDimnessAndShow(95, false);
        assertEquals(95, overlayDimness());
    }
}
