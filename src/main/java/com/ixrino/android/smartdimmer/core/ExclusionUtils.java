package com.ixrino.android.smartdimmer.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrino.android.smartdimmer.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The excluded packages are stored as a string set under pref_exclusions; until the user changes
 * them, the defaults apply.
 */
public final class ExclusionUtils {
	static final String KEY = "pref_exclusions";

	@SuppressWarnings("unchecked")
	public static Set getDefaultExclusions(Context context) {
		return new HashSet(Arrays.asList(context.getResources().getStringArray(R.array.default_exclusions)));
	}

	@SuppressWarnings("unchecked")
	public static Set loadExclusions(SharedPreferences prefs, Set defaults) {
		return new HashSet(prefs.getStringSet(KEY, defaults));
	}

	public static ExclusionStore createExclusionStore(SharedPreferences prefs, Set defaults) {
		return new ExclusionStore(prefs, loadExclusions(prefs, defaults));
	}
}
