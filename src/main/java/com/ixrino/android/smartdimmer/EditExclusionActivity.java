/*
 * Edits a set of excluded package names stored in default shared preferences. Each change follows
 * the same path: load an ExclusionStore, add or remove, save, then rebuild the whole adapter from
 * the store's set with applyAdapter. Rows hold the ApplicationInfo of each installed package that
 * is not a default exclusion, sorted by AppLabelComparator. The launch intent can ask for the add
 * dialog to open at once with a package name, which onPrepareOptionsMenu does through the menu
 * path.
 */
package com.ixrino.android.smartdimmer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ixrino.android.smartdimmer.util.AdHelper;
import com.ixrino.android.smartdimmer.core.ExclusionStore;
import com.ixrino.android.smartdimmer.core.ExclusionUtils;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EditExclusionActivity extends ListActivity {
	private boolean openDialogOnResume;
	private CharSequence newPackageName;
	/**
	 * Passed to the add dialog each time it opens and cleared on destroy; code in this activity
	 * never adds to it.
	 */
	HashMap availableApps = new HashMap();
	int checkedCount = 0;

	private AdView adView;

	private SimpleAdapter buildAdapter(Set packages) {
		PackageManager pkgMgr = getPackageManager();
		ArrayList appInfoList = new ArrayList();

		Set defaultExclusions = ExclusionUtils.getDefaultExclusions(getApplicationContext());
		for (String packageName : (Set<String>) packages) {
			// Default exclusions are kept out of the rows, so they cannot be selected for removal
			// here.
			if(!defaultExclusions.contains(packageName)) {
				HashMap map = new HashMap();
				try {
					map.put("appInfo", pkgMgr.getApplicationInfo(packageName, 0));
					appInfoList.add(map);
				} catch (PackageManager.NameNotFoundException e) {
					if(Log.isLoggable("EditExclusion", Log.DEBUG))
						Log.d("EditExclusion", e.getMessage());
				}
			}
		}

		Collections.sort(appInfoList, new AppLabelComparator(this, pkgMgr));

		SimpleAdapter adapter =
			new SimpleAdapter(
					this,
					appInfoList,
					R.layout.exclusion_editor_item,
					new String[] {"appInfo"},
					new int[] {R.id.textAppName});
		adapter.setViewBinder(new AppInfoViewBinder(this, pkgMgr));
		return adapter;
	}

	private void setupList() {
		ListView list = getListView();
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		applyAdapter(ExclusionUtils.loadExclusions(getPreferences(),
				ExclusionUtils.getDefaultExclusions(getApplicationContext())));
		list.setMultiChoiceModeListener(new ExclusionMultiChoiceListener(this,
				list));
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
	}

	ExclusionStore loadExclusionStore() {
		return ExclusionUtils.createExclusionStore(getPreferences(),
				ExclusionUtils.getDefaultExclusions(getApplicationContext()));
	}

	void addExclusion(String packageName) {
		// A null or empty name is ignored, with no save and no message.
		if(packageName != null && packageName.length() > 0) {
			ExclusionStore exclMgr = loadExclusionStore();
			boolean added = exclMgr.add(packageName);
			// Saved even when add reports a duplicate; the adapter is rebuilt either way and the
			// toast only warns.
			exclMgr.save();
			applyAdapter(exclMgr.getExclusions());
			if(!added) {
				Toast.makeText(this, R.string.warn_duplicate_app_name_found, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds a new adapter from the given set each time instead of editing rows in place.
	 */
	void applyAdapter(Set packages) {
		SimpleAdapter adapter = buildAdapter(packages);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	void removeSelected() {
		ListView list = getListView();
		// Holds a key for each position whose checked state was ever set, so the value must still
		// be tested to skip unchecked rows.
		SparseBooleanArray positions = list.getCheckedItemPositions();
		ListAdapter adapter = getListAdapter();

		ArrayList exclusions = new ArrayList();
		for (int i = 0; i < positions.size(); i++) {
			int pos = positions.keyAt(i);
			if (positions.get(pos)) {
				// Positions index the current adapter, so each package name is read from its row's
				// ApplicationInfo before the adapter is replaced below.
				String packageName = ((ApplicationInfo) ((Map) adapter.getItem(pos))
						.get("appInfo")).packageName;
				exclusions.add(packageName);
			}
		}

		// A fresh store is loaded from preferences, so removal works on the saved set rather than
		// on the rows shown.
		ExclusionStore exclMgr = loadExclusionStore();
		exclMgr.removeAll(exclusions);
		exclMgr.save();
		applyAdapter(exclMgr.getExclusions());
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void uncheckAll() {
		ListView list = getListView();
		SparseBooleanArray positions = list.getCheckedItemPositions();

		for (int i = 0; i < positions.size(); i++) {
			int pos = positions.keyAt(i);
			list.setItemChecked(pos, false);
			// Child views are indexed relative to the first visible row
			View listItem = list.getChildAt(pos - list.getFirstVisiblePosition());
			// Rows scrolled out of view have no child view; for them only the checked state is
			// reset.
			if(listItem == null)
				continue;
			// setBackground exists from API 16; older devices use setBackgroundDrawable.
			if(Build.VERSION.SDK_INT < 16)
				listItem.setBackgroundDrawable(null);
			else
				listItem.setBackground(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exclusion_editor_list);
		setupList();
		// Consumed by onPrepareOptionsMenu, which opens the add dialog once when this flag is set.
		openDialogOnResume = getIntent().getBooleanExtra("openDialog", false);
		newPackageName = getIntent().getCharSequenceExtra("newPackageName");

		adView = AdHelper.loadAd((AdView)findViewById(R.id.adView));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.exclusion_add_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		availableApps.clear();
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_add_exclusion:
			// The launch-time package name goes only to the first add dialog; it is cleared so
			// later opens pass null.
			CharSequence newProcName = newPackageName;
			newPackageName = null;
			AddExclusionDialogFragment.newInstance(newProcName, availableApps)
					.show(getFragmentManager(), "NewItemDialog");
			return true;
		case R.id.action_reset_exclusions:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dialog_reset_exclusions))
					.setMessage(getString(R.string.warn_lost_exclusion_changes))
					.setPositiveButton(android.R.string.ok,
							new ExclusionSaveClickListener(this))
					.setNegativeButton(android.R.string.cancel,
							new ExclusionDismissClickListener(this));

			builder.create().show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean res = super.onPrepareOptionsMenu(menu);
		// Reuses the menu path so the launch-time dialog and the menu button behave the same; the
		// item must exist in exclusion_add_menu. The launch opens it once.
		if (openDialogOnResume) {
			openDialogOnResume = false;
			onOptionsItemSelected(menu.findItem(R.id.action_add_exclusion));
		}
		return res;
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}
}
