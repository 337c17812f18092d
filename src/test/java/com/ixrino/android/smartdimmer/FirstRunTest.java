/*
 * Walks the first-run flow: a fresh MainActivity shows a progress view and opens
 * InitialSetupWizard after a delay, the wizard leads to LightSensorDiagnosis, and the diagnosis
 * writes the setup results into preferences once the proximity sensor has read near long enough,
 * or reports a missing light sensor or a timeout. The tutorial pager and its back button come
 * last. Sensors are added and fed readings through TestDimmer, and time is advanced with idle so
 * each delay is checked just before and at its end.
 */
package com.ixrino.android.smartdimmer;

import static com.ixrino.android.smartdimmer.TestDimmer.app;
import static com.ixrino.android.smartdimmer.TestDimmer.idle;
import static com.ixrino.android.smartdimmer.TestDimmer.prefs;
import static com.ixrino.android.smartdimmer.TestDimmer.sense;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFreshInstallOpensTheWizardAndItsSensorCheck() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(android.R.id.progress).getVisibility());
        idle(400);
        // At 400 ms no activity has been started yet; at 500 ms the wizard has been.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        idle(100);
        Intent wizard = shadowOf(main).getNextStartedActivity();
        assertEquals(InitialSetupWizard.class.getName(), wizard.getComponent().getClassName());

        InitialSetupWizard setup = Robolectric.buildActivity(InitialSetupWizard.class, wizard).setup().get();
        // Its texts are in the bundled condensed font, narrower than the default one.
        TextView button = setup.findViewById(R.id.textBtnGetStarted);
        // A copy of the button's paint, same size, with only the typeface set back to the default,
        // for comparison.
        Paint plain = new Paint(button.getPaint());
        plain.setTypeface(Typeface.DEFAULT);
        assertTrue(button.getPaint().measureText("Get started") < plain.measureText("Get started"));
        // Get started opens the light sensor check.
        setup.findViewById(R.id.textBtnGetStarted).performClick();
        assertEquals(LightSensorDiagnosis.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void holdingTheProximitySensorNearCompletesTheCheck() {
        Sensor proximity = TestDimmer.addSensor(Sensor.TYPE_PROXIMITY);
        Sensor light = TestDimmer.addSensor(Sensor.TYPE_LIGHT);
        // Partly covered for a moment (paused and resumed, not stopped), the check goes on.
        LightSensorDiagnosis diagnosis = Robolectric.buildActivity(LightSensorDiagnosis.class).setup().pause().resume().get();
        // A 0.5 lux light reading, and a proximity reading of 0, meaning near.
        sense(light, 0.5f);
        sense(proximity, 0);
        idle(3900);
        // At 3900 ms nothing is written yet; 100 ms more finishes the check.
        assertFalse(prefs().getBoolean("pref_app_initialized", false));
        idle(100);

        assertTrue(prefs().getBoolean("pref_app_initialized", false));
        assertTrue(prefs().getBoolean("pref_auto_dim_available", false));
        assertTrue(prefs().getBoolean("pref_auto_dim", false));
        // The lowest reading of 0.5 is stored as 0, and the next test's 1.5 as 1.
        assertEquals(0, prefs().getInt("pref_lowest_lux", -1));
        // Blackout detection is turned on with a lowest lux of 0 and left off with 1 in the next
        // test.
        assertTrue(prefs().getBoolean("pref_blackout_detection", false));
        assertEquals(View.VISIBLE, diagnosis.findViewById(R.id.textDone).getVisibility());
        assertEquals(View.VISIBLE, diagnosis.findViewById(R.id.btnArea).getVisibility());

        diagnosis.findViewById(R.id.textBtnNext).performClick();
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(diagnosis).getNextStartedActivity().getComponent().getClassName());
        // Back opens MainActivity and finishes the check.
        diagnosis.findViewById(R.id.textBtnBack).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(diagnosis).getNextStartedActivity().getComponent().getClassName());
        assertTrue(diagnosis.isFinishing());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Once initialized, MainActivity shows its splash text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.textSplash).getVisibility());
    }

    @Test
    public void aLowestReadingAboveTheDarkestZoneLeavesBlackoutDetectionOff() {
        Sensor proximity = TestDimmer.addSensor(Sensor.TYPE_PROXIMITY);
        Sensor light = TestDimmer.addSensor(Sensor.TYPE_LIGHT);
        Robolectric.setupActivity(LightSensorDiagnosis.class);
        sense(light, 1.5f);
        sense(proximity, 0);
        idle(4000);
        assertEquals(1, prefs().getInt("pref_lowest_lux", -1));
        assertFalse(prefs().getBoolean("pref_blackout_detection", true));
    }

    @Test
    public void withoutALightSensorTheCheckFails() {
        Sensor proximity = TestDimmer.addSensor(Sensor.TYPE_PROXIMITY);
        LightSensorDiagnosis diagnosis = Robolectric.setupActivity(LightSensorDiagnosis.class);
        sense(proximity, 0);
        idle(4000);
        assertTrue(prefs().getBoolean("pref_app_initialized", false));
        assertFalse(prefs().getBoolean("pref_auto_dim_available", true));
        // Without a light sensor, auto-dim is reported unavailable and the auto-dim preference is
        // never written, though setup still counts as done.
        assertFalse(prefs().contains("pref_auto_dim"));
        assertEquals(app().getString(R.string.init_setup_wizard_fail), text(diagnosis.findViewById(R.id.textDone)));
    }

    @Test
    public void withoutANearReadingTheCheckTimesOut() {
        TestDimmer.addSensor(Sensor.TYPE_PROXIMITY);
        TestDimmer.addSensor(Sensor.TYPE_LIGHT);
        LightSensorDiagnosis diagnosis = Robolectric.setupActivity(LightSensorDiagnosis.class);
        idle(19900);
        // With no near reading the result is still hidden at 19900 ms, and the timeout message
        // appears at 20000 ms.
        assertEquals(View.GONE, diagnosis.findViewById(R.id.textDone).getVisibility());
        idle(100);
        assertEquals(app().getString(R.string.init_setup_wizard_timeout), text(diagnosis.findViewById(R.id.textDone)));
        assertTrue(prefs().getBoolean("pref_app_initialized", false));
    }

    @Test
    public void theTutorialPagesThroughTenPages() {
        TutorialActivity tutorial = Robolectric.setupActivity(TutorialActivity.class);
        String[] descriptions = app().getResources().getStringArray(R.array.tutorial_descriptions);
        View next = tutorial.findViewById(R.id.textBtnNext);
        View indicator = tutorial.findViewById(R.id.pageIndicator);
        for (int page = 0; page < 10; page++) {
            idle(0);
            assertEquals(page, tutorial.viewPager.getCurrentItem());
            TutorialPageFragment fragment = (TutorialPageFragment) tutorial.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
            assertEquals(descriptions[page], text(fragment.getView().findViewById(R.id.tutorialDesc)));
            assertEquals(TutorialActivity.tutorialImages[page],
                    shadowOf(((ImageView) fragment.getView().findViewById(R.id.tutorialImage)).getDrawable()).getCreatedFromResId());
            // Next is pressed on pages 0 to 8; page 9 is the last of the ten.
            if (page < 9) {
                next.performClick();
                // The indicator fades in on each page change, then out again.
                assertTrue(tutorial.fadeInAnimator.isStarted());
                idle(2000);
                // 2000 ms after the fade-in starts the indicator is transparent again.
                assertEquals(0, indicator.getAlpha(), 0.01f);
            }
        }
        // Both sides are uppercased so the check ignores the button's letter case.
        assertEquals(app().getString(R.string.btn_done).toUpperCase(), text(next).toUpperCase());
        next.performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void backOnTheFirstTutorialPageNavigatesUp() {
        TutorialActivity tutorial = Robolectric.setupActivity(TutorialActivity.class);
        tutorial.findViewById(R.id.textBtnBack).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }
}
