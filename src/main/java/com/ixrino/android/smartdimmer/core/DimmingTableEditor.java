/*
 * Stages point writes on a single SharedPreferences.Editor of the owner table's file, keyed by lux
 * with the dimness as value. Puts take effect only on commit or applyChanges, but the removal
 * methods commit at once, which also commits anything already staged.
 */
package com.ixrino.android.smartdimmer.core;

import android.content.SharedPreferences;

import java.util.Collection;

public class DimmingTableEditor {
	private final SharedPreferences.Editor editor;
	final DimmingTable owner;
	
	DimmingTableEditor(DimmingTable owner) {
		this.owner = owner;
		editor = owner.prefs.edit();
	}
	
	public DimmingTableEditor putPoint(LuxPoint point) {
		String key = point.luxKey();
		int currentValue = owner.prefs.getInt(key, -1);
		int dimness = point.getDimness();
		// Writes only when the value differs, so an unchanged point fires no preference callback.
		// A key not stored yet (-1) always differs.
		if (currentValue != dimness) {
			editor.putInt(key, dimness);
		}
		return this;
	}
	
	/**
	 * When the lux changed, the old key is removed and committed right away, while the new value
	 * stays staged until commit.
	 */
	public DimmingTableEditor replacePoint(LuxPoint previous, LuxPoint changed) {
		if (previous.getLux() == changed.getLux()) {
			putPoint(changed);
			
		} else {
			removePoint(previous);
			putPoint(changed);
		}
		return this;
	}
	
	@SuppressWarnings("rawtypes")
	public DimmingTableEditor removePoints(Collection toRemove) {
		for (Object o : toRemove) {
			editor.remove(((LuxPoint) o).luxKey());
		}
		editor.commit();
		return this;
	}
	
	public DimmingTableEditor removePoint(LuxPoint point) {
		editor.remove(point.luxKey()).commit();
		return this;
	}

	public boolean commit() {
		return editor.commit();
	}
	
	public void applyChanges() {
		editor.apply();
	}
}
