/*
 * List screen for editing the lux-to-dimness points of a DimmingTable. refreshItems copies each
 * point into a row map holding lux, a 1-based luxLevel and dimness, which the adapter binds to a
 * label, a seek bar and a text. updateDimness writes an edited point back through the table's
 * editor. The table has an observer registered in onCreate and a preference listener that is
 * registered on resume and removed on stop, and it is released on destroy.
 */
package com.ixrino.android.smartdimmer;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrino.android.smartdimmer.util.AdHelper;
import com.ixrino.android.smartdimmer.core.DimmingTable;
import com.ixrino.android.smartdimmer.core.LuxPoint;
import com.ixrino.android.smartdimmer.ui.DimnessBar;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditDimnessActivity extends ListActivity {
	/**
	 * Row maps backing the adapter; refreshItems clears and refills this same list, so the adapter
	 * keeps its reference.
	 */
	private final List dimnessItems = new ArrayList();
	private final DataSetObserver dataObserver = new EditDimnessObserver(this);
	DimmingTable dimnessManager;
	private AdView adView;

	private DimnessSimpleAdapter createAdapter() {
		refreshItems(false);
		DimnessSimpleAdapter adapter = new DimnessSimpleAdapter(this,
				dimnessItems,
				R.layout.dimness_editor_item,
				new String[] { "luxLevel", "dimness", "dimness" },
				new int[] {R.id.textLux, R.id.sbarDimness, R.id.textBrightness});
		adapter.setViewBinder(new DimnessViewBinder(this));
		return adapter;
	}

	
	static void setBarProgress(SeekBar sbarDimness, int dimness) {
		sbarDimness.setProgress(dimness);
	}

	static void setDimnessText(TextView textBrightness, int dimness) {
		textBrightness.setText(DimnessBar.labelFor(textBrightness.getContext(), dimness));
	}

	void updateDimness(LuxPoint changedPoint, LuxPoint newPoint) {
		dimnessManager
				.edit()
				.replacePoint(changedPoint, newPoint)
				.commit();
	}

	void refreshItems(boolean doNotify) {
		dimnessItems.clear();
		// luxLevel is a 1-based row number, not a lux value: with three points the rows get 1, 2
		// and 3.
		int luxIndex = 1;
		for(LuxPoint point : (List<LuxPoint>) dimnessManager.getPoints()) {
			Map map = new HashMap();
			map.put("lux", point.getLux());
			map.put("luxLevel", luxIndex++);
			map.put("dimness", point.getDimness());
			dimnessItems.add(map);
		}
		// Notification is skipped while createAdapter builds the adapter, because getListAdapter
		// is not set yet at that point.
		if(doNotify)
			((DimnessSimpleAdapter)getListAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dimness_editor_list);

		dimnessManager = new DimmingTable(getApplicationContext(), false);
		dimnessManager.registerObserver(dataObserver);
		setListAdapter(createAdapter());
		// A point editor dialog that super.onCreate restores reads its row from the adapter.
		super.onCreate(savedInstanceState);
		ListView list = getListView();
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemLongClickListener(new DimnessItemLongClickListener(this));

		adView = AdHelper.loadAd((AdView)findViewById(R.id.adView));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dimness_editor_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Releases the table created in onCreate; onStop has already removed its preference
		// listener.
		dimnessManager.release();
		dimnessItems.clear();
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_reset_dimness:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dialog_reset_dimness))
					.setMessage(getString(R.string.warn_lost_dimness_changes))
					.setPositiveButton(android.R.string.ok,
							new EditDimnessConfirmListener(this))
					.setNegativeButton(android.R.string.cancel,
							new DismissClickListener(this));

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
	protected void onResume() {
		super.onResume();
		// Rebuilds the rows on every return so they match the table's current points, then listens
		// for further preference changes.
		refreshItems(true);
		dimnessManager.registerPrefListener();
		adView.resume();
	}

	@Override
	protected void onStop() {
		dimnessManager.unregisterPrefListener();
		super.onStop();
	}
}
