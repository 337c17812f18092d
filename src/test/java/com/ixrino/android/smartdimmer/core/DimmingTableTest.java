/*
 * Checks DimmingTable, which keeps lux points with a dimness in the SharedPreferences file
 * pref_lux_settings, one key per lux. It covers lookup by lux, sorting and the defaults written to
 * an empty store. Edits made through edit() and commit() must keep dimness from rising as lux
 * rises, and the smoothing flag passed to the constructor also carries small changes on to close
 * neighbours.
 */
package com.ixrino.android.smartdimmer.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DimmingTableTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Renders the table in its own order as lux=dimness pairs, so one string shows both the order
     * and every value.
     */
    private String dimnesses(DimmingTable table) {
        StringBuilder text = new StringBuilder();
        for (Object point : table.getPoints()) {
            text.append(((LuxPoint) point).getLux()).append('=').append(((LuxPoint) point).getDimness()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void indexForFindsTheExactOrNextPointCappedAtTheLast() {
        DimmingTable table = new DimmingTable(context, false);
        // With the default points 0, 2, 32, 100, 317 and 1000: an exact lux gives its own index,
        // 50 gives 3 (the next point, 100), and 5000 is capped at the last index, 5.
        assertEquals(0, table.indexFor(0));
        assertEquals(2, table.indexFor(32));
        assertEquals(3, table.indexFor(50));
        assertEquals(5, table.indexFor(5000));

        table.getPoints().clear();
        // An empty table gives -1.
        assertEquals(-1, table.indexFor(50));
    }

    @Test
    public void loadFromPrefsSortsTheStoredPointsAndAnEmptyStoreGetsTheDefaults() {
        SharedPreferences stored = context.getSharedPreferences("pref_lux_settings", Context.MODE_PRIVATE);
        // Keys written out of order, 500 then 10, come back sorted by their numeric lux.
        stored.edit().putInt("500", 5).putInt("10", 40).commit();
        assertEquals("10=40 500=5", dimnesses(new DimmingTable(context, false)));

        stored.edit().remove("500").remove("10").commit();
        // An emptied store gets the six default points, and they are also written back to it.
        assertEquals("0=80 2=70 32=20 100=20 317=10 1000=0", dimnesses(new DimmingTable(context, false)));
        assertEquals(6, stored.getAll().size());
    }

    @Test
    public void aChangeKeepsDimnessFallingAsLuxRises() {
        // false turns smoothing off, so only the monotonic rule moves neighbours here.
        DimmingTable table = new DimmingTable(context, false);
        // 2 lux was lighter than the darker 32 lux and follows it; 0 lux stays darker.
        table.edit().putPoint(new LuxPoint(32, 75)).commit();
        assertEquals("0=80 2=75 32=75 100=20 317=10 1000=0", dimnesses(table));
        // 317 lux was darker than the lighter 100 lux and follows it.
        table.edit().putPoint(new LuxPoint(100, 5)).commit();
        assertEquals("0=80 2=75 32=75 100=5 317=5 1000=0", dimnesses(table));
        // The darkest point made lighter is followed too.
        table.edit().putPoint(new LuxPoint(0, 60)).commit();
        assertEquals("0=60 2=60 32=60 100=5 317=5 1000=0", dimnesses(table));
    }

    @Test
    public void smoothingAlsoCarriesSmallRisesToCloseNeighbours() {
        DimmingTable plain = new DimmingTable(context, false);
        // Without smoothing, lowering 100 lux from 20 to 17 leaves 32 lux at 20, since the order
        // is still kept.
        plain.edit().putPoint(new LuxPoint(100, 17)).commit();
        assertEquals("0=80 2=70 32=20 100=17 317=10 1000=0", dimnesses(plain));
        plain.release();

        // The store is cleared so the smoothed table starts from the same defaults.
        context.getSharedPreferences("pref_lux_settings", Context.MODE_PRIVATE).edit().clear().commit();
        DimmingTable smooth = new DimmingTable(context, true);
        smooth.edit().putPoint(new LuxPoint(100, 17)).commit();
        // 32 lux is 3 dimness and 68 lux away from 100, so it follows down to 17.
        assertEquals("0=80 2=70 32=17 100=17 317=10 1000=0", dimnesses(smooth));
    }

    @Test
    public void replacePointMovesAPointToItsNewLux() {
        DimmingTable table = new DimmingTable(context, false);
        // The point moves from 100 to 150 lux with its dimness; the stored key 100 is removed and
        // 150 holds 20.
        table.edit().replacePoint(new LuxPoint(100, 20), new LuxPoint(150, 20)).commit();
        assertEquals("0=80 2=70 32=20 150=20 317=10 1000=0", dimnesses(table));
        SharedPreferences stored = context.getSharedPreferences("pref_lux_settings", Context.MODE_PRIVATE);
        assertEquals(-1, stored.getInt("100", -1));
        assertEquals(20, stored.getInt("150", -1));

        // Replacing with a point at the same lux only changes its dimness; the point at index 3 is
        // the one at 150 lux.
        table.edit().replacePoint(new LuxPoint(150, 20), new LuxPoint(150, 5)).commit();
        assertEquals(5, table.pointAt(3).getDimness());
    }
}
