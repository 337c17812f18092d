/*
 * Robolectric tests of the adjustment panel that a tap on the service's notification opens. They
 * cover paging through the dimness, tint and tools pages, and closing by button, idle timeout,
 * screen off and suspend. They also check how drags on the circular bars reach the overlay, the
 * preferences and the dimming table. Each panel test gets a fresh service and panel through open,
 * which first tears down any earlier pair. Drags are built as touch events at points on a circle,
 * and idle waits out timed work such as fades. The last tests call adjustDimness, ProgressLock and
 * the pager adapter directly.
 */
package com.ixrino.android.smartdimmer;

import static com.ixrino.android.smartdimmer.TestDimmer.app;
import static com.ixrino.android.smartdimmer.TestDimmer.idle;
import static com.ixrino.android.smartdimmer.TestDimmer.overlayColor;
import static com.ixrino.android.smartdimmer.TestDimmer.overlayDimness;
import static com.ixrino.android.smartdimmer.TestDimmer.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.devadvance.circularseekbar.CircularSeekBar;
import com.ixrino.android.smartdimmer.core.DimMode;
import com.ixrino.android.smartdimmer.core.LuxPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdjustmentActivityTest {
    private ServiceController<DimmerService> service;
    private ActivityController<AdjustmentActivity> controller;
    private AdjustmentActivity panel;

    /**
     * Destroys the service from the last open or start; it stays null in the lock and adapter
     * tests, which start none.
     */
    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Opens the panel as a tap on the notification does. */
    private void open() throws Exception {
        // A second open in the same test pauses, stops and destroys the earlier panel and service,
        // so the next started activity comes from a new notification tap.
        if (service != null) {
            controller.pause().stop().destroy();
            service.destroy();
        }
        service = TestDimmer.start();
        // The content intent becomes a start command that deliverStarted hands to the service; the
        // panel's start intent is read only after a 100 ms wait.
        TestDimmer.notification(service).contentIntent.send();
        TestDimmer.deliverStarted(service);
        idle(100);
        // Builds the panel from the very intent the service started, so its extras reach the
        // activity; setup runs it through to resumed.
        controller = Robolectric.buildActivity(AdjustmentActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        panel = controller.get();
        idle(0);
    }

    private View page(int position) {
        return panel.pagerAdapter.getPageAt(position).getView();
    }

    private String title() {
        return ((TextView) panel.findViewById(R.id.textWinTitle)).getText().toString();
    }

    /** Drags the circular bar through the given progress values, as a finger would. */
    private static void drag(CircularSeekBar bar, int... progresses) {
        long down = SystemClock.uptimeMillis();
        // Touch points lie on a circle centred on the bar, 10 px inside half its width.
        float radius = bar.getWidth() / 2f - 10;
        for (int i = 0; i < progresses.length; i++) {
            // Progress maps to an angle clockwise from the top, so x uses sine and y subtracts
            // cosine because screen y grows downward; with a max of 100, progress 25 is 90
            // degrees, straight right of centre.
            double angle = Math.toRadians(360.0 * progresses[i] / bar.getMax());
            float x = bar.getWidth() / 2f + (float) (radius * Math.sin(angle));
            float y = bar.getHeight() / 2f - (float) (radius * Math.cos(angle));
            // The first point is a down and the rest are moves, each one millisecond later in
            // event time.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            bar.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, x, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + progresses.length, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private CircularSeekBar dimnessBar() {
        // Reads the bar from whichever page is current, so it follows swipes.
        return (CircularSeekBar) page(panel.viewPager.getCurrentItem()).findViewById(R.id.adjDimnessBar);
    }

    @Test
    public void threePageKindsCycleFromADimnessPage() throws Exception {
        open();
        assertTrue(DimmerService.isAdjusting());
        // Page type 1 is the dimness kind, and the panel opens on it.
        assertEquals(1, panel.pagerAdapter.getPageType(panel.viewPager.getCurrentItem()));
        assertEquals(app().getString(R.string.column_dimness), title());

        // Swiping up moves from dimness to tint; the title text changes at once but fades back to
        // full opacity within a second.
        panel.findViewById(R.id.btnSwipeUp).performClick();
        assertEquals(app().getString(R.string.column_tint), title());
        TextView title = panel.findViewById(R.id.textWinTitle);
        assertTrue(title.getAlpha() < 1);
        idle(1000);
        assertEquals(1f, title.getAlpha(), 0.01f);

        // Two swipes down go back through dimness to the tools page, whose title is the settings
        // string.
        panel.findViewById(R.id.btnSwipeDown).performClick();
        panel.findViewById(R.id.btnSwipeDown).performClick();
        assertEquals(app().getString(R.string.column_settings), title());
    }

    @Test
    public void thePanelClosesByButtonIdleScreenOffAndPause() throws Exception {
        open();
        panel.findViewById(R.id.btnClose).performClick();
        assertTrue(panel.isFinishing());

        open();
        // Each touch starts the idle wait again.
        long now = SystemClock.uptimeMillis();
        // A touch at 9999 ms before the check is not yet enough to close the panel, while one more
        // millisecond is, so the idle wait is ten seconds from the last touch.
        panel.viewPager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(9999);
        assertFalse(panel.isFinishing());
        idle(1);
        assertTrue(panel.isFinishing());

        open();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(panel.isFinishing());

        open();
        // A suspend command both marks the panel paused and finishes it.
        TestDimmer.command(service, ServiceAction.SUSPEND_SERVICE);
        idle(0);
        assertTrue(panel.paused);
        assertTrue(panel.isFinishing());
    }

    @Test
    public void theDimnessPageShowsAndSetsTheDimness() throws Exception {
        Sensor light = TestDimmer.addSensor(Sensor.TYPE_LIGHT);
        // The bar runs inverted: a stored dimness of 30 shows as progress 70, and a drag to 60
        // later gives dimness 40.
        prefs().edit().putInt("pref_dimness", 30).commit();
        open();
        View page = page(panel.viewPager.getCurrentItem());
        assertEquals(70, dimnessBar().getProgress());
        assertEquals("30", ((TextView) page.findViewById(R.id.textProgress)).getText().toString());
        TextView lux = page.findViewById(R.id.textLux);
        // Until a reading arrives, the lux label shows the not-available text.
        assertEquals(app().getString(R.string.not_available), lux.getText().toString());
        TestDimmer.command(service, ServiceAction.SENSOR_ON);
        TestDimmer.sense(light, 1500);
        // 1500 lux is shown through the kilo-lux format with the value 2.
        assertEquals(String.format(app().getString(R.string.sensor_lux_in_kilo), 2), lux.getText().toString());

        // Progress 60 is dimness 40, which the overlay and label show after 1100 ms.
        drag(dimnessBar(), 60);
        idle(1100);
        assertEquals(40, overlayDimness());
        assertEquals("40", ((TextView) page.findViewById(R.id.textProgress)).getText().toString());
    }

    @Test
    public void withAutoDimOffTheBarSticksAt75() throws Exception {
        open();
        // With auto-dim off, moves from 25 up to 34 stay stuck at 25 (dimness 75), and 36 is more
        // than ten past it and moves freely.
        drag(dimnessBar(), 25, 30, 34);
        assertEquals(25, dimnessBar().getProgress());
        drag(dimnessBar(), 36);
        assertEquals(36, dimnessBar().getProgress());
    }

    @Test
    public void theBulbTurnsAutoDimOnAndTheBarIsHeldAtTheCap() throws Exception {
        open();
        panel.findViewById(R.id.adjBulbIcon).performClick();
        assertTrue(prefs().getBoolean("pref_auto_dim", false));
        assertEquals(String.format(app().getString(R.string.toast_autoDim_state_changed), app().getString(R.string.state_on)),
                ShadowToast.getTextOfLatestToast());

        // With auto-dim on, progress 10 (dimness 90) is held at 25, and 10 is recorded as pending
        // while 30 is not.
        drag(dimnessBar(), 10);
        assertEquals(25, dimnessBar().getProgress());
        assertTrue(panel.isProgressPending(10));
        assertFalse(panel.isProgressPending(30));
        // Once the mode is AutoBlackout, 10 is no longer pending.
        service.get().setMode(DimMode.AutoBlackout);
        idle(0);
        assertFalse(panel.isProgressPending(10));
    }

    @Test
    public void theTintPagePreviewsResetsAndAppliesWithTheLink() throws Exception {
        open();
        panel.findViewById(R.id.btnSwipeUp).performClick();
        View tintPage = page(panel.viewPager.getCurrentItem());
        CircularSeekBar tintBar = tintPage.findViewById(R.id.adjTintBar);
        // Progress 120 is the hue. Only RGB is compared, since opacity comes from the dimness,
        // here 30 with profile 0.2.
        drag(tintBar, 120);
        assertEquals(120, panel.tint);
        assertEquals(DimmerService.computeColor(120, 0.2f, 30) & 0xffffff, overlayColor() & 0xffffff);

        // Reset puts the bar back to 0 and shows a toast.
        tintPage.findViewById(R.id.btnReset).performClick();
        assertEquals(0, tintBar.getProgress());
        assertEquals(app().getString(R.string.toast_tint_reseted), ShadowToast.getTextOfLatestToast());

        drag(tintBar, 200);
        tintPage.findViewById(R.id.chkLinkBlackout).performClick();
        assertTrue(panel.linkBlackout);
        // Swiping back to the dimness page, below blackout, leaves the overlay plain black.
        panel.findViewById(R.id.btnSwipeDown).performClick();
        // A linked tint shows only in blackout.
        assertEquals(Color.BLACK & 0xffffff, overlayColor() & 0xffffff);
    }

    @Test
    public void theToolsPageButtons() throws Exception {
        // A maximum blackout duration of 3600000 ms shows as 1h.
        prefs().edit().putString("pref_blackout_max_duration", "3600000").commit();
        open();
        panel.findViewById(R.id.btnSwipeDown).performClick();
        View tools = page(panel.viewPager.getCurrentItem());
        assertEquals("1h", ((TextView) tools.findViewById(R.id.durationInfo)).getText().toString());

        // The duration button opens settings with the blackoutDuration extra set to true, while
        // the settings button opens settings plainly.
        tools.findViewById(R.id.btnBlackoutDuration).performClick();
        Intent duration = shadowOf(panel).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), duration.getComponent().getClassName());
        assertTrue(duration.getBooleanExtra("blackoutDuration", false));
        tools.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());

        // Fakes a running task so the exclude button has a foreground package to pass to the
        // exclusion editor as newPackageName; the panel finishes as it does so.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("org.example.reader", "org.example.reader.Main");
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        tools.findViewById(R.id.btnExclude).performClick();
        assertTrue(panel.isFinishing());
        Intent exclude = shadowOf(app()).getNextStartedActivity();
        assertEquals(EditExclusionActivity.class.getName(), exclude.getComponent().getClassName());
        assertEquals("org.example.reader", exclude.getStringExtra("newPackageName"));

        open();
        panel.findViewById(R.id.btnSwipeDown).performClick();
        // The pause button on the tools page finishes the panel and leaves the service inactive.
        page(panel.viewPager.getCurrentItem()).findViewById(R.id.btnPause).performClick();
        assertTrue(panel.isFinishing());
        assertFalse(DimmerService.isActive());
    }

    @Test
    public void closingKeepsTheChosenDimnessAndTheLinkAndResumesTheService() throws Exception {
        open();
        // Progress 40 is dimness 60.
        drag(dimnessBar(), 40);
        panel.linkBlackout = true;
        // Closed two pages away, where the next group's dimness page shows the old dimness.
        panel.findViewById(R.id.btnSwipeUp).performClick();
        panel.findViewById(R.id.btnSwipeUp).performClick();
        // Pausing the panel commits the change: the service is enabled again with its tap-to-open
        // text, and both dimness 60 and the link flag are shown and stored.
        controller.pause();
        assertTrue(DimmerService.isEnabled());
        assertEquals(app().getString(R.string.noti_tap_to_open_panel), TestDimmer.text(TestDimmer.notification(service)).toString());
        assertEquals(60, service.get().getDimness());
        assertEquals(60, overlayDimness());
        assertEquals(60, prefs().getInt("pref_dimness", 0));
        assertTrue(prefs().getBoolean("pref_tint_link_blackout", false));
    }

    @Test
    public void withAutoDimOnClosingTeachesTheTableTheDimnessForTheLight() throws Exception {
        Sensor light = TestDimmer.addSensor(Sensor.TYPE_LIGHT);
        prefs().edit().putBoolean("pref_auto_dim", true).commit();
        open();
        TestDimmer.sense(light, 50);
        // Progress 60 is dimness 40, and pausing writes it into table point 3.
        drag(dimnessBar(), 60);
        controller.pause();
        // 50 lux belongs to the 100 lux point.
        assertEquals(40, service.get().getSettings().getDimmingTable().pointAt(3).getDimness());
    }

    @Test
    public void adjustDimnessKeepsEachRangeToItsLimit() throws Exception {
        service = TestDimmer.start();
        DimmerService dimmer = service.get();
        // At 50 lux, dimness 80 is stored in point 3 as 20.
        dimmer.adjustDimness(50, 80);
        assertEquals(20, dimmer.getSettings().getDimmingTable().pointAt(3).getDimness());
        dimmer.adjustDimness(0, 60);
        // daytime never writes the darkest point: 0 lux teaches the next one
        assertEquals(80, dimmer.getSettings().getDimmingTable().pointAt(0).getDimness());
        assertEquals(60, dimmer.getSettings().getDimmingTable().pointAt(1).getDimness());
        // 2000 lux teaches point 5, which stores 10 as 0.
        dimmer.adjustDimness(2000, 10);
        assertEquals(0, dimmer.getSettings().getDimmingTable().pointAt(5).getDimness());
        // A negative lux only has to not throw.
        dimmer.adjustDimness(-1, 50);

        // In manual blackout, 50 lux teaches point 0; 70 leaves its 80 as it was, while 90
        // replaces it.
        dimmer.setMode(DimMode.ManualBlackout);
        dimmer.adjustDimness(50, 70);
        assertEquals(80, dimmer.getSettings().getDimmingTable().pointAt(0).getDimness());
        dimmer.adjustDimness(50, 90);
        assertEquals(90, dimmer.getSettings().getDimmingTable().pointAt(0).getDimness());
    }

    @Test
    public void progressLockHoldsWithinTenOfTheStickyPosition() {
        ProgressLock lock = new ProgressLock(null);
        // 24 does not engage the lock. 25 engages it, and 35 and 15, ten either side, hold it. 36
        // releases it, and 30 after that also returns false.
        assertFalse(lock.updateLock(24));
        assertTrue(lock.updateLock(25));
        assertTrue(lock.updateLock(35));
        assertTrue(lock.updateLock(15));
        assertFalse(lock.updateLock(36));
        assertFalse(lock.updateLock(30));
    }

    @Test
    public void pagesRepeatToolsDimnessTint() {
        AdjustmentPagerAdapter adapter = new AdjustmentPagerAdapter(Robolectric.buildActivity(AdjustmentActivity.class).get(), null);
        // The adapter has 300 pages, and positions 0, 151 and 299 (remainders 0, 1 and 2 when
        // divided by 3) give the tools, dimness and tint pages.
        assertEquals(300, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof ToolFragment);
        assertTrue(adapter.getItem(151) instanceof DimnessFragment);
        assertTrue(adapter.getItem(299) instanceof TintFragment);
    }
}
