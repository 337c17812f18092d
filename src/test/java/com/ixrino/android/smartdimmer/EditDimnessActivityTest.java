/*
 * Drives the dimness table editor through Robolectric: it checks the default six-row table, edits
 * a row through the long-press dialog and its lux range checks, resets the table after a
 * confirmation, and confirms that a running DimmerService dims by the edited table. Each test
 * builds the activity itself and reads rows through the list helpers, which lay the ListView out
 * by hand so its row views exist. Dialogs are fetched with ShadowDialog.getLatestDialog, so a test
 * reads a dialog right after opening it.
 */
package com.ixrino.android.smartdimmer;

import static com.ixrino.android.smartdimmer.TestDimmer.app;
import static com.ixrino.android.smartdimmer.TestDimmer.idle;
import static com.ixrino.android.smartdimmer.TestDimmer.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditDimnessActivityTest {
    /**
     * Set by each test before any helper runs; after a recreate it must be reassigned, or the
     * helpers would read the old instance.
     */
    private EditDimnessActivity editor;

    private ListView list() {
        ListView list = editor.getListView();
        // Measuring and laying out a 480 by 2000 pixel box makes the list attach its row views;
        // without it getChildAt would find no rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * The position is a child index, which equals the adapter position only while the list is
     * scrolled to its top.
     */
    private View row(int position) {
        return list().getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private AlertDialog editRow(int position) {
        ListView list = list();
        // Calls the long-click listener directly, passing the position as both position and id,
        // instead of simulating a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, row(position), position, position);
        // Lets pending main-thread work run so the dialog exists before it is fetched.
        idle(0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theDefaultTableShowsSixLevels() {
        editor = Robolectric.setupActivity(EditDimnessActivity.class);
        assertEquals(6, list().getCount());
        // The first row's lux column reads "1" and the sixth reads "6".
        assertEquals("1", text(row(0), R.id.textLux));
        assertEquals("6", text(row(5), R.id.textLux));
        assertEquals(String.format(app().getString(R.string.adj_percent), 80), text(row(0), R.id.textBrightness));
        // The last row shows the "original" label rather than a percent.
        assertEquals(app().getString(R.string.adj_original), text(row(5), R.id.textBrightness));
        SeekBar bar = row(0).findViewById(R.id.sbarDimness);
        assertEquals(80, bar.getProgress());
        // The row's bar shows the level but is disabled; levels are changed in the long-press
        // dialog, as the next test does.
        assertFalse(bar.isEnabled());
    }

    @Test
    public void aLongPressEditsThePointWithinItsNeighbours() {
        ActivityController<EditDimnessActivity> controller = Robolectric.buildActivity(EditDimnessActivity.class).setup();
        editor = controller.get();
        AlertDialog dialog = editRow(3);
        EditText lux = dialog.findViewById(R.id.editLux);
        // For row 3 the hint names 33 to 316, the range its new lux must fall in.
        assertEquals(String.format(app().getString(R.string.column_lux_hint), 33, 316), lux.getHint().toString());
        // The colour of a valid entry, kept so later checks can compare against it.
        int normal = lux.getCurrentTextColor();

        lux.setText("");
        // An empty field and 400, which is above 316, both turn the text another colour.
        assertNotEquals(normal, lux.getCurrentTextColor());
        lux.setText("400");
        assertNotEquals(normal, lux.getCurrentTextColor());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With 400 entered, OK shows the range error as a toast and leaves the dialog open.
        assertEquals(String.format(app().getString(R.string.err_invalid_lux_value), 33, 316), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        lux.setText("150");
        // 150 lies within 33 to 316, so the normal colour returns.
        assertEquals(normal, lux.getCurrentTextColor());
        ((SeekBar) dialog.findViewById(R.id.sbarDimness)).setProgress(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertEquals(150, editor.dimnessManager.pointAt(3).getLux());
        // After the move to 150, nothing is stored under the key "100".
        assertEquals(-1, app().getSharedPreferences("pref_lux_settings", 0).getInt("100", -1));
        // 317 lux was darker than the new 5 and follows it.
        assertEquals(5, editor.dimnessManager.pointAt(4).getDimness());
        // The row now shows the new 5 percent.
        assertEquals(String.format(app().getString(R.string.adj_percent), 5), text(row(3), R.id.textBrightness));

        // The field takes no more digits than 10000 has; a new lux at dimness 100 is kept.
        dialog = editRow(3);
        lux = dialog.findViewById(R.id.editLux);
        lux.setText("9999999999");
        assertNotEquals(normal, lux.getCurrentTextColor());
        lux.setText("40");
        ((SeekBar) dialog.findViewById(R.id.sbarDimness)).setProgress(100);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The count stays six, so moving the point to 40 replaced it rather than adding one.
        assertEquals(6, editor.dimnessManager.getPoints().size());
        // The edited point is stored with its lux as the key and its dimness as the value: "40"
        // maps to 100.
        assertEquals(100, app().getSharedPreferences("pref_lux_settings", 0).getInt("40", -1));

        // The open dialog comes back after a rotation and still edits its point.
        editRow(3);
        // recreate rebuilds the activity; the new instance owns the dimness manager that the
        // restored dialog writes into.
        editor = controller.recreate().get();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(String.format(app().getString(R.string.column_lux_hint), 33, 316),
                ((EditText) dialog.findViewById(R.id.editLux)).getHint().toString());
        ((SeekBar) dialog.findViewById(R.id.sbarDimness)).setProgress(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The restored dialog's OK sets row 3 to 30 in the new activity's manager.
        assertEquals(30, editor.dimnessManager.pointAt(3).getDimness());
    }

    @Test
    public void resetAfterItsConfirmationRestoresTheDefaults() {
        editor = Robolectric.setupActivity(EditDimnessActivity.class);
        AlertDialog dialog = editRow(0);
        ((SeekBar) dialog.findViewById(R.id.sbarDimness)).setProgress(90);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 0 changed from its default 80 to 90 before the reset.
        assertEquals(90, editor.dimnessManager.pointAt(0).getDimness());

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_reset_dimness));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The reset asks first, with the warning that edits will be lost.
        assertEquals(app().getString(R.string.warn_lost_dimness_changes), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Confirming brings row 0 back to the default 80 shown in the first test.
        assertEquals(80, editor.dimnessManager.pointAt(0).getDimness());
        assertEquals(String.format(app().getString(R.string.adj_percent), 80), text(row(0), R.id.textBrightness));
    }

    @Test
    public void aRunningServiceDimsWithTheEditedTable() {
        Sensor light = TestDimmer.addSensor(Sensor.TYPE_LIGHT);
        // Auto-dim is switched on before the service starts.
        prefs().edit().putBoolean("pref_auto_dim", true).commit();
        ServiceController<DimmerService> service = TestDimmer.start();
        editor = Robolectric.setupActivity(EditDimnessActivity.class);
        AlertDialog dialog = editRow(3);
        ((SeekBar) dialog.findViewById(R.id.sbarDimness)).setProgress(45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A 50 lux reading, then 1100 ms, should leave the overlay at the 45 set for row 3.
        TestDimmer.sense(light, 50);
        idle(1100);
        assertEquals(45, TestDimmer.overlayDimness());
        service.destroy();
    }
}
