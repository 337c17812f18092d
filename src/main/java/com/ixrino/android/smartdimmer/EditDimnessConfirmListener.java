/*
 * Confirm listener that resets the activity's dimness manager to defaults, refreshes the list
 * items, then dismisses the dialog.
 */
package com.ixrino.android.smartdimmer;

import android.content.DialogInterface;

class EditDimnessConfirmListener implements DialogInterface.OnClickListener {

    final EditDimnessActivity activity;

    EditDimnessConfirmListener(EditDimnessActivity activity) {
        this.activity = activity;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
        activity.dimnessManager.resetToDefaults();
        activity.refreshItems(true);
		dialog.dismiss();
	}
}
