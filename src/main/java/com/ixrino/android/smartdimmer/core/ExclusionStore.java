/*
 * Holds an editable set of excluded package names in memory; add, addAll, removeAll and clear
 * change only that set, and nothing reaches the preferences until save() writes it under
 * ExclusionUtils.KEY.
 */
package com.ixrino.android.smartdimmer.core;

import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * An editable copy of the exclusions; save() stores it.
 */
public class ExclusionStore {
	private final SharedPreferences prefs;
	private final Set exclusions;

	ExclusionStore(SharedPreferences prefs, Set exclusions) {
		this.prefs = prefs;
		this.exclusions = exclusions;
	}

	/**
	 * Returns false when the package is already excluded.
	 */
	@SuppressWarnings("unchecked")
	public boolean add(String packageName) {
		return exclusions.add(packageName);
	}

	@SuppressWarnings("unchecked")
	public void addAll(Collection packageNames) {
		exclusions.addAll(packageNames);
	}

	public void removeAll(Collection packageNames) {
		exclusions.removeAll(packageNames);
	}

	public void clear() {
		exclusions.clear();
	}

	@SuppressWarnings("unchecked")
	public void save() {
		// A copy is stored so later edits here do not change the set handed to the preferences;
		// commit writes synchronously.
		prefs.edit().putStringSet(ExclusionUtils.KEY, new HashSet(exclusions)).commit();
	}

	/**
	 * Returns the live set, so changes made through it count at the next save.
	 */
	public Set getExclusions() {
		return exclusions;
	}
}
