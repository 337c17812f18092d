/*
 * Checks how ManualRule, AutoRule and a CompositeAdjuster holding both change a packed reading.
 * LuxCode packs lux in the high part and a table index in the low part, and both rules share one
 * LuxHistory that the tests set between calls.
 */
package com.ixrino.android.smartdimmer.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdjusterRulesTest {
    /**
     * One history is shared by both rules in each test, so values set here steer AutoRule.
     */
    private final LuxHistory history = new LuxHistory(10);

    private static int index(int combined) {
        return LuxCode.getLow(combined);
    }

    @Test
    public void theDarkestPointNeedsBlackoutDetection() {
        ManualRule rule = new ManualRule(history);
        // Without setAllowDim, index 0 is raised to 1; other indices such as 3 pass through
        // unchanged.
        assertEquals(1, index(rule.applyTo(LuxCode.combine(0, 0), DimMode.Daytime)));
        assertEquals(3, index(rule.applyTo(LuxCode.combine(50, 3), DimMode.Daytime)));
        rule.setAllowDim(true);
        assertEquals(0, index(rule.applyTo(LuxCode.combine(0, 0), DimMode.Daytime)));
    }

    @Test
    public void autoBlackoutKeepsTheDarkestPointWhileItIsStillDark() {
        AutoRule rule = new AutoRule(history);
        history.setValue(2);
        // In AutoBlackout with a history value of 2, index 1 is lowered to the darkest point, 0.
        assertEquals(0, index(rule.applyTo(LuxCode.combine(2, 1), DimMode.AutoBlackout)));
        // Outside AutoBlackout the reading's own point stays.
        assertEquals(1, index(rule.applyTo(LuxCode.combine(2, 1), DimMode.Daytime)));

        history.setValue(10);
        // A history value of 10 keeps index 2, but setting the history to true brings it back to
        // 0; at 50, index 3 stays.
        assertEquals(2, index(rule.applyTo(LuxCode.combine(10, 2), DimMode.AutoBlackout)));
        history.setValue(true);
        assertEquals(0, index(rule.applyTo(LuxCode.combine(10, 2), DimMode.AutoBlackout)));
        history.setValue(50);
        assertEquals(3, index(rule.applyTo(LuxCode.combine(50, 3), DimMode.AutoBlackout)));

        history.reset();
        // After reset, a first value of 1 again leads to 0.
        history.setValue(1);
        assertEquals(0, index(rule.applyTo(LuxCode.combine(1, 1), DimMode.AutoBlackout)));
    }

    @Test
    public void manualBlackoutLeavesNoPointToAutomaticChanges() {
        CompositeAdjuster rules = new CompositeAdjuster();
        rules.addAdjuster(new ManualRule(history));
        rules.addAdjuster(new AutoRule(history));
        int result = rules.applyTo(LuxCode.combine(5000, 5), DimMode.ManualBlackout);
        // ManualBlackout yields index -1 while the lux part, 5000, is kept.
        assertEquals(-1, index(result));
        assertEquals(5000, LuxCode.getHigh(result));
    }
}
