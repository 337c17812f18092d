/*
 * Gathers the static helpers that the Robolectric tests share. start creates DimmerService and
 * registers its binder for bindService, so it must run before a screen binds the service. deliver,
 * command and deliverStarted then feed intents in as startCommand calls. overlay, overlayColor and
 * overlayDimness read the dimming view back from the window manager. addSensor and sense add a
 * sensor and push readings to it, and idle advances the main looper so posted work runs.
 */
package com.ixrino.android.smartdimmer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.ixrino.android.smartdimmer.ui.OverlayView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

/**
 * Runs DimmerService as the system would for the tests: starts it, hands its binder to the
 * screens that bind it, delivers its commands and sensor events, and reads its overlay.
 */
final class TestDimmer {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static ServiceController<DimmerService> start() {
        ServiceController<DimmerService> controller =
                Robolectric.buildService(DimmerService.class).create().startCommand(0, 1);
        // Each later bindService for this component receives the binder returned here, taken once
        // with a null intent.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), DimmerService.class), controller.get().onBind(null));
        // A device connects a ServiceConnection once however often it is bound.
        shadowOf(app()).setBindServiceCallsOnServiceConnectedDirectly(true);
        return controller;
    }

    /** Delivers an intent that was sent to the service (by a PendingIntent or a receiver). */
    static void deliver(ServiceController<DimmerService> controller, Intent intent) {
        // Every later intent goes through startCommand with start id 2, as a second start of the
        // service would.
        controller.withIntent(intent).startCommand(0, 2);
    }

    static void command(ServiceController<DimmerService> controller, ServiceAction action) {
        // The action string is the enum constant's name.
        deliver(controller, new Intent(app(), DimmerService.class).setAction(action.name()));
    }

    /** Delivers the service intents that were sent since the last call. */
    static void deliverStarted(ServiceController<DimmerService> controller) {
        Intent intent;
        // Drains the whole queue of started-service intents; intents for other components are
        // removed and dropped, not delivered.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (DimmerService.class.getName().equals(intent.getComponent().getClassName())) {
                deliver(controller, intent);
            }
        }
    }

    static OverlayView overlay() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        // Returns the first OverlayView the service has added to the window manager, or null if
        // none is added; overlayColor and overlayDimness then fail.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof OverlayView) {
                return (OverlayView) view;
            }
        }
        return null;
    }

    /** The overlay's colour: alpha is the dimness (0..255 for 0..100), rgb the tint. */
    static int overlayColor() {
        return ((ColorDrawable) overlay().getBackground()).getColor();
    }

    static int overlayDimness() {
        // The unsigned shift takes the alpha byte and scales it to 0..100; e.g. alpha 77 gives
        // round(30.2) = 30 and alpha 102 gives 40.
        return Math.round((overlayColor() >>> 24) * 100 / 255f);
    }

    static Notification notification(ServiceController<DimmerService> controller) {
        return shadowOf(controller.get()).getLastForegroundNotification();
    }

    static CharSequence text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    static SensorManager sensors() {
        return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    }

    static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors()).addSensor(sensor);
        return sensor;
    }

    static void sense(Sensor sensor, float... values) {
        // Each event has the timestamp 1 and goes only to listeners registered for this sensor.
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build(), sensor);
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks due by then; idle(0) runs
        // only what is already due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
