/*
 * On click, finishes the host activity and asks the bound dimmer service to open its exclusion
 * editor; while unbound the click does nothing.
 */
package com.ixrino.android.smartdimmer;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ToolFragment fragment;
	
	CloseClickListener(ToolFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.activity.bound) {
			fragment.activity.finish();
			fragment.activity.dimmerService.openExclusionEditor();
		}
	}
}
