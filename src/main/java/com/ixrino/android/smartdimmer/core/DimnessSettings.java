package com.ixrino.android.smartdimmer.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.Locale;

public final class DimnessSettings {
	/**
	 * The locale chosen in pref_language; "default" (or nothing stored) gives the system's.
	 */
	public static Locale getLocale(Context context, SharedPreferences prefs) {
		String language = prefs.getString("pref_language", "default");
		return "default".equals(language) ? Resources.getSystem().getConfiguration().locale : new Locale(language);
	}
}
