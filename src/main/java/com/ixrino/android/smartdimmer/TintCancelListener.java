/*
 * Handles the tint picker's cancel button by cancelling the dialog, closing it without storing the
 * picked value.
 */
package com.ixrino.android.smartdimmer;

import android.content.DialogInterface;

class TintCancelListener implements DialogInterface.OnClickListener
{
    final TintClickListener parent;

    TintCancelListener(final TintClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dlg, final int which)
    {
        dlg.cancel();
    }
}
