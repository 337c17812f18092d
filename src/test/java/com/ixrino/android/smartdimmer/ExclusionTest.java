/*
 * Tests the app exclusion list: its editor activity lists excluded apps by label, adds apps
 * through AddExclusionDialogFragment with a delayed search filter, removes checked rows in a
 * selection mode, and resets to the default set; the exclusion store and the pause of
 * DimmerService while an excluded app is in front are checked as well. Before each test three fake
 * packages are installed through the shadow package manager, and exclude writes the defaults plus
 * chosen packages into the pref_exclusions string set, so each test starts from a known stored
 * set.
 */
package com.ixrino.android.smartdimmer;

import static com.ixrino.android.smartdimmer.TestDimmer.app;
import static com.ixrino.android.smartdimmer.TestDimmer.idle;
import static com.ixrino.android.smartdimmer.TestDimmer.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrino.android.smartdimmer.core.ExclusionStore;
import com.ixrino.android.smartdimmer.core.ExclusionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExclusionTest {
    /**
     * Two of the three installed fake packages; Radio is named by its literal package name where
     * used.
     */
    private static final String READER = "org.example.reader";
    private static final String MAPS = "org.example.maps";

    @Before
    public void installApps() {
        install(READER, "Reader");
        install(MAPS, "Maps");
        install("org.example.radio", "Radio");
    }

    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // A non-localized label gives each fake app its display name without any string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        // Registers the package with Robolectric's package manager so queries for installed apps
        // find it.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static Set<String> defaults() {
        return ExclusionUtils.getDefaultExclusions(app());
    }

    private static void exclude(String... packages) {
        // Copies the defaults into a new set before adding, so the set returned by
        // getDefaultExclusions is left as it was.
        Set<String> stored = new HashSet<>(defaults());
        stored.addAll(Arrays.asList(packages));
        // commit writes synchronously, so an activity started right after reads the new set.
        prefs().edit().putStringSet("pref_exclusions", stored).commit();
    }

    private static String label(ListView list, int position) {
        // Lays the list out so its rows exist; each row is a TextView holding the app label.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.getChildAt(position)).getText().toString();
    }

    /** Waits for the background load of the installed apps. */
    private static void loadApps(AddExclusionDialogFragment dialog) throws InterruptedException {
        // Polls at most 100 times, 20 ms apart, about two seconds in all: the real sleep gives the
        // background load time to finish and idling the main looper delivers its result, stopping
        // once the progress view is no longer visible.
        for (int i = 0; i < 100 && dialog.progressView.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static AddExclusionDialogFragment openAdd(EditExclusionActivity editor) throws InterruptedException {
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_exclusion));
        idle(0);
        // The add dialog is found by the fragment tag "NewItemDialog".
        AddExclusionDialogFragment dialog = (AddExclusionDialogFragment) editor.getFragmentManager().findFragmentByTag("NewItemDialog");
        loadApps(dialog);
        return dialog;
    }

    /**
     * Joins the checkbox labels with single spaces; an empty group gives an empty string.
     */
    private static String boxes(ViewGroup group) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            text.append(((CheckBox) group.getChildAt(i)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void theUsersExclusionsAreListedByLabelWithIcons() {
        exclude(READER, MAPS);
        EditExclusionActivity editor = Robolectric.setupActivity(EditExclusionActivity.class);
        ListView list = editor.getListView();
        // Two rows are listed, though the stored set also holds the defaults.
        assertEquals(2, list.getCount());
        // Maps comes before Reader, in label order.
        assertEquals("Maps", label(list, 0));
        assertEquals("Reader", label(list, 1));
        // The left compound drawable holds the app icon.
        assertNotNull(((TextView) list.getChildAt(0)).getCompoundDrawables()[0]);
    }

    @Test
    public void addListsTheOtherAppsFiltersThemAndAddsTheCheckedOnes() throws Exception {
        exclude(READER);
        EditExclusionActivity editor = Robolectric.setupActivity(EditExclusionActivity.class);
        AddExclusionDialogFragment dialog = openAdd(editor);
        // The search field is used only after loadApps has seen the progress view hidden.
        assertEquals(View.GONE, dialog.progressView.getVisibility());
        EditText search = dialog.searchField;
        assertTrue(search.isEnabled());
        // After "e", 1400 ms pass before the filtered boxes are read.
        search.setText("e");
        idle(1400);
        String all = boxes(dialog.selectionGroup);
        // Reader is already excluded, so it is not offered again.
        assertFalse(all, all.contains("Reader"));
        assertTrue(all, all.contains("Maps") && all.contains("Radio"));
        // The app's own package is not among the candidates the filter holds.
        assertFalse(dialog.filterHandler.apps.toString().contains(app().getPackageName()));

        search.setText("r");
        idle(1000);
        search.setText("ra");
        // "r" and then "ra" 1000 ms later: 1399 ms after the last change the boxes still show the
        // "e" result, and one more millisecond brings just Radio, so each change restarts the 1400
        // ms wait.
        idle(1399);
        assertEquals(all, boxes(dialog.selectionGroup));
        idle(1);
        assertEquals("Radio", boxes(dialog.selectionGroup));

        ((CheckBox) dialog.selectionGroup.getChildAt(0)).setChecked(true);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The list now holds Reader and the newly added Radio.
        assertEquals(2, editor.getListView().getCount());
        assertTrue(prefs().getStringSet("pref_exclusions", null).contains("org.example.radio"));
    }

    @Test
    public void aPrefilledPackageShowsAloneAndCheckedAndADuplicateIsReported() throws Exception {
        exclude(READER);
        // Launch extras ask for the add dialog to open with one package filled in.
        Intent intent = new Intent(app(), EditExclusionActivity.class)
                .putExtra("openDialog", true).putExtra("newPackageName", MAPS);
        EditExclusionActivity editor = Robolectric.buildActivity(EditExclusionActivity.class, intent).setup().get();
        idle(0);
        AddExclusionDialogFragment dialog = (AddExclusionDialogFragment) editor.getFragmentManager().findFragmentByTag("NewItemDialog");
        // With a package filled in the search field is hidden and Maps is the one box, already
        // checked.
        assertEquals(View.GONE, dialog.searchField.getVisibility());
        assertEquals("Maps", boxes(dialog.selectionGroup));
        assertTrue(((CheckBox) dialog.selectionGroup.getChildAt(0)).isChecked());
        // The launch opens the dialog once; a later menu refresh opens no other.
        dialog.dismiss();
        editor.invalidateOptionsMenu();
        idle(0);
        // No "NewItemDialog" fragment is found after the menu is rebuilt.
        assertNull(editor.getFragmentManager().findFragmentByTag("NewItemDialog"));

        // Reader is already stored, so adding it again shows the duplicate warning.
        editor.addExclusion(READER);
        assertEquals(app().getString(R.string.warn_duplicate_app_name_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedRowsAreRemovedAndResetReturnsToTheDefaults() {
        exclude(READER, MAPS);
        EditExclusionActivity editor = Robolectric.setupActivity(EditExclusionActivity.class);
        ListView list = editor.getListView();
        // Called for its layout, so the rows exist before one is checked.
        label(list, 0);
        list.setItemChecked(0, true);
        idle(0);
        View bar = editor.getWindow().getDecorView();
        ArrayList<View> title = new ArrayList<>();
        // Checking a row starts a selection mode whose title gives the count, here 1.
        bar.findViewsWithText(title, String.format(app().getString(R.string.info_selected_count), 1), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        // The remove action is clicked in the selection bar, then its confirmation is accepted.
        bar.findViewById(R.id.action_remove_exclusion).performClick();
        idle(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(1, editor.getListView().getCount());
        // Maps, the first row, was removed and Reader remains.
        assertEquals("Reader", label(editor.getListView(), 0));

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_reset_exclusions));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // After a reset the list is empty while the stored set equals the defaults, so default
        // exclusions are not listed as rows.
        assertEquals(0, editor.getListView().getCount());
        assertEquals(defaults(), prefs().getStringSet("pref_exclusions", null));
    }

    @Test
    public void aRowCheckedFurtherDownAScrolledListIsTintedAndClearedAgain() {
        String[] packages = new String[30];
        for (int i = 0; i < packages.length; i++) {
            // Thirty packages, named org.example.app00 to org.example.app29, each labelled with
            // its own name.
            packages[i] = String.format("org.example.app%02d", i);
            install(packages[i], packages[i]);
        }
        exclude(packages);
        EditExclusionActivity editor = Robolectric.setupActivity(EditExclusionActivity.class);
        ListView list = editor.getListView();
        list.setSelection(25);
        idle(0);
        // The child index is the adapter position minus the first visible position once the list
        // has scrolled.
        View row = list.getChildAt(25 - list.getFirstVisiblePosition());
        list.setItemChecked(25, true);
        // A checked row gets a holo_blue_dark background, and unchecking clears the background to
        // null.
        assertEquals(app().getResources().getColor(android.R.color.holo_blue_dark), ((ColorDrawable) row.getBackground()).getColor());
        list.setItemChecked(25, false);
        assertNull(row.getBackground());

        // Checked, then scrolled out of sight and unchecked with Cancel.
        list.setItemChecked(25, true);
        list.setSelection(0);
        idle(0);
        editor.getWindow().getDecorView().findViewById(R.id.action_remove_exclusion).performClick();
        idle(0);
        // Cancel in the remove confirmation keeps all 30 rows and leaves no row checked, including
        // row 25 checked while scrolled out of sight.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(0, list.getCheckedItemCount());
        assertEquals(30, list.getCount());
    }

    @Test
    public void anExcludedAppInFrontPausesTheServiceUntilAnotherAppIsInFront() {
        exclude(READER);
        ServiceController<DimmerService> service = TestDimmer.start();
        ActivityManager activities = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The shadow activity manager reports Reader as the top and base activity of the one
        // running task.
        task.topActivity = new ComponentName(READER, READER + ".Main");
        task.baseActivity = task.topActivity;
        shadowOf(activities).setTasks(Collections.singletonList(task));
        idle(1500);
        // 1500 ms later the overlay is hidden and the notification reports an excluded app.
        assertEquals(View.INVISIBLE, TestDimmer.overlay().getVisibility());
        assertEquals(app().getString(R.string.noti_excluded_app_found), TestDimmer.text(TestDimmer.notification(service)).toString());

        // The same task object is changed in place to put Maps in front.
        task.topActivity = new ComponentName(MAPS, MAPS + ".Main");
        task.baseActivity = task.topActivity;
        idle(1500);
        TestDimmer.deliverStarted(service);
        // With a non-excluded app in front the overlay shows again and the service reports itself
        // enabled.
        assertEquals(View.VISIBLE, TestDimmer.overlay().getVisibility());
        assertTrue(DimmerService.isEnabled());
        service.destroy();
    }

    @Test
    public void theStoreKeepsOneEntryAPackageAndStartsFromTheDefaults() {
        assertEquals(new HashSet<>(Arrays.asList(app().getResources().getStringArray(R.array.default_exclusions))), defaults());
        // With nothing stored, loading gives the defaults.
        assertEquals(defaults(), ExclusionUtils.loadExclusions(prefs(), defaults()));

        ExclusionStore store = ExclusionUtils.createExclusionStore(prefs(), defaults());
        assertTrue(store.add(READER));
        // A second add of the same package returns false and leaves one entry, so the size is the
        // defaults plus one.
        assertFalse(store.add(READER));
        assertEquals(defaults().size() + 1, store.getExclusions().size());
        // Nothing is stored before save.
        assertEquals(defaults(), ExclusionUtils.loadExclusions(prefs(), defaults()));
        store.save();
        assertTrue(ExclusionUtils.loadExclusions(prefs(), defaults()).contains(READER));

        store.clear();
        store.save();
        // A saved empty set loads as empty rather than as the defaults, so the defaults fill in
        // when nothing is stored, not when the set is emptied.
        assertTrue(ExclusionUtils.loadExclusions(prefs(), defaults()).isEmpty());
    }
}
