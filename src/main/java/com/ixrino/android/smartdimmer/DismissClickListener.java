/*
 * Dialog button listener that dismisses the dialog it was clicked in, whichever button was
 * pressed.
 */
package com.ixrino.android.smartdimmer;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final EditDimnessActivity activity;

    DismissClickListener(EditDimnessActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
