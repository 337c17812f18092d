/*
 * On long press, selects the row and opens a DimnessEditorDialog for its position. Returning true
 * consumes the event, so no normal click follows.
 */
package com.ixrino.android.smartdimmer;

import android.view.View;
import android.widget.AdapterView;

class DimnessItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final EditDimnessActivity activity;

    DimnessItemLongClickListener(EditDimnessActivity activity) {
        this.activity = activity;
    }

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		parent.setSelection(position);
        DimnessEditorDialog.newInstance(position).show(activity.getFragmentManager(), "ItemEditorDialog");
		return true;
	}
	
}
