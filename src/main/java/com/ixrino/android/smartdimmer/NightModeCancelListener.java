/*
 * Handles the night-mode picker's cancel button by cancelling the dialog, which closes it without
 * storing the picked value.
 */
package com.ixrino.android.smartdimmer;

import android.content.DialogInterface;

class NightModeCancelListener implements DialogInterface.OnClickListener
{
    final NightModeClickListener parent;

    NightModeCancelListener(final NightModeClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dlg, final int which)
    {
        dlg.cancel();
    }
}
