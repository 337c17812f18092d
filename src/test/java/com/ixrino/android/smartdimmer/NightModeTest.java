/*
 * Checks the night mode of DimmerService under Robolectric. Each test fixes the wall clock's hour
 * and a matching location, starts the service with TestDimmer.start, then fires the night-mode
 * alarm by hand through checkNightMode. It then reads the mode and the overlay's dimness.
 * Preferences set in nightModeOn give a base dimness of 30 and an increment of 10, so 30 means
 * daytime and 40 means night. The controller field is shared with stop, which destroys the service
 * and puts back the zone that setLocalHour replaced.
 */
package com.ixrino.android.smartdimmer;

import static com.ixrino.android.smartdimmer.TestDimmer.app;
import static com.ixrino.android.smartdimmer.TestDimmer.idle;
import static com.ixrino.android.smartdimmer.TestDimmer.overlayDimness;
import static com.ixrino.android.smartdimmer.TestDimmer.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ixrino.android.smartdimmer.core.DimMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The test sets the clock through the local time zone: the wall clock reads the hour asked for,
 * at a place on the equator whose sun follows that zone (sunset near 18:00).
 */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {
    /**
     * Captured when the instance is created, before any test swaps the JVM default zone, so stop
     * can restore it for later tests.
     */
    private final TimeZone systemZone = TimeZone.getDefault();
    private ServiceController<DimmerService> controller;

    @Before
    public void nightModeOn() {
        // Auto dim on, base dimness 30 and increment 10: every expectation below (30, 40, the cap
        // at 75) is derived from these three values.
        prefs().edit().putInt("pref_night_mode_increment", 10).putBoolean("pref_auto_dim", true)
                .putInt("pref_dimness", 30).commit();
    }

    @After
    public void stop() {
        // Stays null if a test fails before starting the service.
        if (controller != null) {
            controller.destroy();
        }
        TimeZone.setDefault(systemZone);
    }

    private void setLocalHour(int hour) {
        // Picks the whole-hour UTC offset in -12..11 that makes local time read the wanted hour;
        // e.g. at 15:xx UTC, hour 22 gives floorMod(22-15+12, 24)-12 = 7, and hour 10 gives
        // floorMod(7, 24)-12 = -5.
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        TimeZone.setDefault(new SimpleTimeZone(offset * 3600000, "test"));
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(0);
        // The sun moves 15 degrees of longitude per hour, so this longitude puts solar noon near
        // 12:00 in the test zone.
        location.setLongitude(offset * 15);
        location.setTime(System.currentTimeMillis());
        // This location is where the service's sunset comes from;
        // withoutALocationThereIsNoSunsetAndNothingChanges skips this step and sees a null sunset.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the night-mode check as its alarm would. */
    private void checkNightMode() throws Exception {
        // Only the alarm repeating every 900000 ms (15 minutes) is treated as the night-mode
        // check; any other scheduled alarm is left unfired.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (alarm.interval == 900000L) {
                alarm.operation.send();
            }
        }
        // Sending the PendingIntent only records a started-service intent in Robolectric; this
        // hands it to the running service, and the idle lets posted work finish.
        TestDimmer.deliverStarted(controller);
        idle(1100);
    }

    @Test
    public void afterSunsetTheModeIsNighttimeAndTheDimnessIsRaised() throws Exception {
        setLocalHour(22);
        controller = TestDimmer.start();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Two alarms are scheduled at start while the increment is non-zero; both are gone once it
        // is set to 0.
        assertEquals(2, scheduled.size());
        assertEquals(30, overlayDimness());

        checkNightMode();
        assertEquals(DimMode.Nighttime, controller.get().getMode());
        assertEquals(40, overlayDimness());

        // An increment of 0 turns night mode off: mode falls back to Daytime, the overlay returns
        // to the base 30, and the alarms are cancelled.
        prefs().edit().putInt("pref_night_mode_increment", 0).commit();
        idle(1100);
        assertEquals(DimMode.Daytime, controller.get().getMode());
        assertEquals(30, overlayDimness());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        prefs().edit().putInt("pref_night_mode_increment", 10).commit();
        // No idle before this check, so the alarms come back during the commit itself.
        assertEquals(2, alarms().getScheduledAlarms().size());
    }

    @Test
    public void beforeSunsetTheModeIsDaytimeWithoutIncrement() throws Exception {
        setLocalHour(10);
        controller = TestDimmer.start();
        checkNightMode();
        assertEquals(DimMode.Daytime, controller.get().getMode());
        assertEquals(30, overlayDimness());
    }

    @Test
    public void withoutALocationThereIsNoSunsetAndNothingChanges() throws Exception {
        controller = TestDimmer.start();
        // No last known location was set, so there is nothing to compute a sunset from.
        assertNull(controller.get().getSettings().getSunset());
        checkNightMode();
        assertEquals(DimMode.Daytime, controller.get().getMode());
        assertEquals(30, overlayDimness());
    }

    @Test
    public void theSunsetIsTodayNear18AtTheEquator() {
        setLocalHour(12);
        controller = TestDimmer.start();
        Calendar sunset = Calendar.getInstance();
        sunset.setTime(controller.get().getSettings().getSunset());
        // Sunset must fall on today's local date, not a past or later day.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), sunset.get(Calendar.DAY_OF_YEAR));
        int minutes = sunset.get(Calendar.HOUR_OF_DAY) * 60 + sunset.get(Calendar.MINUTE);
        // Tolerates 25 minutes either side of 18:00 (1080 minutes).
        assertTrue("sunset at " + sunset.getTime(), Math.abs(minutes - 18 * 60) <= 25);
    }

    @Test
    public void theIncrementIsCappedAt75WithAutoDimOutsideBlackout() throws Exception {
        prefs().edit().putInt("pref_dimness", 70).commit();
        setLocalHour(22);
        controller = TestDimmer.start();
        checkNightMode();
        // 70 plus the increment of 10 would be 80; with auto dim on outside blackout it is held to
        // 75.
        assertEquals(75, overlayDimness());

        controller.get().setMode(DimMode.AutoBlackout);
        controller.get().setDimnessAndShow(90, false);
        // In blackout the increment is not added.
        assertEquals(90, overlayDimness());
    }
}
