/*
 * Keeps a lux-to-dimness table as a sorted in-memory list mirrored in a private SharedPreferences
 * file, where each key is the lux as a decimal string and each value the dimness. Changes are
 * written to the preferences through DimmingTableEditor, and this class, as preference listener,
 * applies each changed key to the list and then copies the new dimness to the neighbouring points.
 * Those copies are written the same way, so they can cause further callbacks. A stack of pending
 * keys tracks that nesting, and observers are notified only when it empties. resetToDefaults
 * detaches the listener while it rewrites the file and reports to the TableChangeListener instead.
 */
package com.ixrino.android.smartdimmer.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.ixrino.android.smartdimmer.util.SortedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

public class DimmingTable implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Only the high part of each zone code is read in the shown code: as the lux of a preset point
	 * and as the bounds in LuxPoint.isDarkest and isDark.
	 */
	public static final int ZONE_DARKEST = LuxCode.combine(0, 0);
	public static final int ZONE_DARK = LuxCode.combine(2, 1);
	public static final int ZONE_DIM = LuxCode.combine(32, 2);
	
	SharedPreferences prefs;
	
	private SortedList points;
	
	private DataSetObservable observable = new DataSetObservable();
	
	/**
	 * Holds one entry per preference callback still running, so its size is the nesting depth of
	 * callbacks.
	 */
	private final Stack pendingKeys = new Stack();

	private TableChangeListener listener;

	@SuppressWarnings("unchecked")
	public DimmingTable(Context context, final boolean smoothing) {
		this.smoothing = smoothing;
		prefs = context.getSharedPreferences("pref_lux_settings", Context.MODE_PRIVATE);
		loadFromPrefs();
		registerPrefListener();
	}
	
	public LuxPoint pointAt(int index) {
		return (LuxPoint) points.getItem(index);
	}

	public List getPoints() {
		return points;
	}
	
	@SuppressWarnings("unchecked")
	private void propagate(LuxPoint src, int placedAt, Direction dir) {
		boolean upward = Direction.Upward == dir;
		ListIterator linksIterator = iteratorFrom(placedAt, dir);
		
		boolean syncable = upward ? linksIterator.hasPrevious() : linksIterator.hasNext();
		if (syncable) {
			LuxPoint pointToAlter = upward ? (LuxPoint) linksIterator.previous() : (LuxPoint) linksIterator.next();
			int dimness = pointToAlter.getDimness();
			int newDimness = src.getDimness();
			int lux = pointToAlter.getLux();
			int srcLux = src.getLux();
			int dimnessDelta = upward ? dimness - newDimness : newDimness - dimness;
			if (dimnessDelta != 0) {
				boolean weaker = dimnessDelta < 0;
				// With smoothing, a rise is also copied to a neighbour at most 5 dimness and 70 lux away
				if (smoothing && !weaker) {
					weaker = dimnessDelta <= 5 && Math.abs(lux - srcLux) <= 70;
				}
				if (weaker) {
					edit().putPoint(new LuxPoint(pointToAlter.getLux(), src.getDimness())).commit();
				}
			}
		}
	}
	
	public ListIterator iteratorFrom(int placedAt, Direction dir) {
		// Upward starts the iterator at placedAt so previous() returns placedAt-1; Downward starts
		// at placedAt+1 so next() returns that point.
		int displacement = Direction.Upward == dir ? 0 : 1;
		return points.listIterator(displacement + placedAt);
	}
	
	public void registerObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void setListener(TableChangeListener listener) {
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	private static SortedList defaultTable() {
		List presets = new ArrayList();
		presets.add(new LuxPoint(LuxCode.getHigh(ZONE_DARKEST), 80));
		presets.add(new LuxPoint(LuxCode.getHigh(ZONE_DARK), 70));
		presets.add(new LuxPoint(LuxCode.getHigh(ZONE_DIM), 20));
		presets.add(new LuxPoint(100, 20));
		presets.add(new LuxPoint(317, 10));
		presets.add(new LuxPoint(1000, 0));
		return new SortedList(presets, true);
	}
	
	/**
	 * Returns the index of the point with exactly this lux, else the first point with higher lux,
	 * clamped to the last point, or -1 on an empty list. Example with lux 0,2,32,100,317,1000: lux
	 * 50 gives -4, so min(4,6)-1 = 3 (lux 100); lux 5000 gives -7, so min(7,6)-1 = 5.
	 */
	public int indexFor(int lux) {
		int result = -1;
		if (!points.isEmpty()) {
			LuxPoint probe = new LuxPoint(lux, 0);
			result = Collections.binarySearch(points, probe);
			if (result < 0) {
				result = Math.min(-result, points.size()) - 1;
			}
		}
		return result;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void loadFromPrefs() {
		Map prefMap = prefs.getAll();
		List collected = new ArrayList();
		for (Object key: prefMap.keySet()) {
			int lux = Integer.parseInt((String) key);
			int dimness = Integer.parseInt(prefMap.get(key).toString());
			collected.add(new LuxPoint(lux, dimness));
		}
		points = new SortedList(collected, false);
		if (points.isEmpty()) {
			resetToDefaults();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void resetToDefaults() {
		unregisterPrefListener();
		DimmingTableEditor editor = edit();
		editor.removePoints(points);
		points = defaultTable();

		for (LuxPoint point: (Iterable<LuxPoint>) points) {
			editor.putPoint(point);
		}
		editor.commit();
		
		registerPrefListener();
		
		if (listener != null) {
			listener.onTableChanged();
		}
	}

	public DimmingTableEditor edit() {
		return new DimmingTableEditor(this);
	}

	/**
	 * Nulls the prefs, observable and points, so this must be the last call on the table.
	 */
	public void release() {
		unregisterPrefListener();
		prefs = null;
		observable.unregisterAll();
		observable = null;
		points.clear();
		points = null;
	}

	public void registerPrefListener() {
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	public void unregisterPrefListener() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
		pendingKeys.push(key);
		applyPref(sharedPrefs, key);
		pendingKeys.pop();
		if (pendingKeys.isEmpty()) {
			observable.notifyChanged();
		}
	}

	@SuppressWarnings("unchecked")
	private void applyPref(SharedPreferences sharedPrefs, String key) {
		LuxPoint point = new LuxPoint(Integer.parseInt(key), sharedPrefs.getInt(key, 0));
		
		int placedAt = -1;
		if (sharedPrefs.contains(key)) {
			placedAt = points.indexOf(point);
			if (placedAt > -1) {
				((LuxPoint) points.getItem(placedAt)).setDimness(point.getDimness());
			} else {
				points.add(point);
				placedAt = points.indexOf(point);
			}
			// Propagates in both directions, so a single change can spread along the whole list.
			if (placedAt > -1) {
				propagate(point, placedAt, Direction.Downward);
				propagate(point, placedAt, Direction.Upward);
			}
		} else {
			points.remove(point);
		}
	}

	/**
	 * Enables the extra rule in propagate.
	 */
	private final boolean smoothing;
}
