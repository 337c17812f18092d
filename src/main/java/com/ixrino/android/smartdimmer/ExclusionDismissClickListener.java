/*
 * Dialog button listener that only dismisses the clicked dialog and changes nothing else.
 */
package com.ixrino.android.smartdimmer;

import android.content.DialogInterface;

class ExclusionDismissClickListener implements DialogInterface.OnClickListener {

    final EditExclusionActivity activity;

    ExclusionDismissClickListener(EditExclusionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
