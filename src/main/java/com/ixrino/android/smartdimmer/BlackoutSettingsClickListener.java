/*
 * On click, starts the settings screen with the fragment's activity as context, passing the
 * boolean extra blackoutDuration set to true.
 */
package com.ixrino.android.smartdimmer;

import android.content.Intent;
import android.view.View;

class BlackoutSettingsClickListener implements View.OnClickListener {
	final ToolFragment fragment;
	
	BlackoutSettingsClickListener(ToolFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// NEW_TASK with CLEAR_TASK clears any existing task for the activity before it starts.
		Intent intent = new Intent(fragment.activity, SettingsActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.putExtra("blackoutDuration", true);
		fragment.startActivity(intent);
	}
}
