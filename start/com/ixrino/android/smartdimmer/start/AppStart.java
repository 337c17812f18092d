/*
 * Walks through the app as a launcher and the system would, under Robolectric with native
 * graphics, and reports each screen. start resolves the launcher activity, and show handles one
 * intent per step, up to ten steps. An activity is set up, its visible texts are printed, a PNG is
 * saved and any requested taps are made. A service is started once, its binder is handed to later
 * binds, and its notification is printed and optionally tapped. next then picks the following
 * intent. The services map, keyed by short name, lets later steps send commands to a service that
 * is already running.
 */
package com.ixrino.android.smartdimmer.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host, Robolectric, as a launcher would: creates the LAUNCHER activity of
 * the manifest, then follows the activities (and services) that each screen starts, up to ten
 * steps. Each screen's visible texts are printed and a PNG of it is written to target/screens/.
 *
 * -Dstart.setupDone=true starts as after the first-run check; -Dstart.tap=Screen:viewId,... taps
 * those views (by resource name) when that screen is shown, and DimmerService:notification taps
 * the service's notification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Relative to the working directory of the test run.
     */
    private final File screens = new File(System.getProperty("user.dir"), "target/screens");
    /**
     * With the property unset the list holds only an empty string, which matches no Screen: prefix
     * or :notification entry, so nothing is tapped.
     */
    private final List<String> taps = Arrays.asList(System.getProperty("start.tap", "").split(","));
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        if (Boolean.getBoolean("start.setupDone")) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_app_initialized", true).commit();
        }
        screens.mkdirs();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first matching launcher activity; an app with none makes get(0) throw.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent next = launch.setClassName(app, launcher.activityInfo.name);
        for (int step = 1; next != null && step <= 10; step++) {
            next = show(app, step, next);
        }
    }

    private Intent show(Application app, int step, Intent intent) throws Exception {
        // Strips the leading dot of a name relative to the package, e.g. .MainActivity becomes
        // MainActivity; this name keys the services map, the tap entries and the PNG names.
        String name = intent.getComponent().getShortClassName().replaceFirst("^\\.", "");
        ActivityInfo info = null;
        try {
            // For a component that is not an activity this throws, and info stays null.
            info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (Exception notAnActivity) {
            // a service
        }
        if (info == null) {
            // A service already started in an earlier step is reused, not created again.
            ServiceController<? extends Service> service = services.get(name);
            if (service != null) {
                // A command to the running service; the plain intents Robolectric records for
                // bindings are not commands.
                if (intent.getAction() != null) {
                    System.out.println("== " + step + " service " + name + ": " + intent.getAction());
                    service.withIntent(intent).startCommand(0, step);
                    idle();
                }
                return next(app, null);
            }
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // The first start uses the intent that named the service and start id 1; later
            // commands use the step number.
            service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
            services.put(name, service);
            // The system hands the running service to the screens that bind it, once a connection.
            shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
            shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
            idle();
            System.out.println("== " + step + " service " + name + " started");
            Notification notification = shadowOf(service.get()).getLastForegroundNotification();
            if (notification != null) {
                System.out.println("   notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                if (taps.contains(name + ":notification")) {
                    System.out.println("   tap the notification");
                    // Sends the notification's PendingIntent; what it starts is recorded and
                    // picked up by next.
                    notification.contentIntent.send();
                }
            }
            return next(app, null);
        }
        // setup runs the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Lets the first frames lay the screen out, well before its own timers (MainActivity's 500 ms).
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + step + " " + name);
        printTexts(root);
        // Drawn at the decor view's laid-out size, which must be non-zero for createBitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Steps are zero-padded so the files sort in order, e.g. step 3 of SettingsActivity gives
        // 03-SettingsActivity.png.
        File png = new File(screens, String.format("%02d-%s.png", step, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png);
        idle();
        for (String tap : taps) {
            if (tap.startsWith(name + ":")) {
                // The part after the colon is a view id resource name, looked up in the app's
                // package.
                String id = tap.substring(name.length() + 1);
                System.out.println("   tap " + id);
                activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
                idle();
            }
        }
        return next(app, activity);
    }

    private static Intent next(Application app, Activity activity) {
        // Takes one intent per step, looking first at what this activity started, then at
        // activities started through the app, then at services; any others stay queued for later
        // steps.
        Intent started = activity == null ? null : shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(app).getNextStartedActivity();
        }
        if (started == null) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }

    private static void idle() {
        // One second of looper time, enough for tasks posted with delays up to that.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void printTexts(View view) {
        // A fully transparent view is skipped with all its children.
        if (view.getAlpha() == 0) {
            return;
        }
        // Only shown, non-empty TextViews are printed, in depth-first order of the view tree.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
