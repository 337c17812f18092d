package com.ixrino.android.smartdimmer.core;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A ListPreference whose picker can be opened from code.
 */
public class ShowableListPreference extends ListPreference {
	public ShowableListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showPicker() {
		showDialog(null);
	}
}
