/*
 * On click, opens the settings screen with the fragment's activity as context, in the current task
 * and with no extras.
 */
package com.ixrino.android.smartdimmer;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
	final ToolFragment fragment;
	
	SettingsClickListener(ToolFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.activity, SettingsActivity.class));
	}
}
