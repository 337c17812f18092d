/*
 * Data-set observer that refreshes the activity's list items each time the observed data reports a
 * change.
 */
package com.ixrino.android.smartdimmer;

import android.database.DataSetObserver;

class EditDimnessObserver extends DataSetObserver {
    final EditDimnessActivity activity;

    EditDimnessObserver(EditDimnessActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void onChanged() {
        activity.refreshItems(true);
	}
	
}
