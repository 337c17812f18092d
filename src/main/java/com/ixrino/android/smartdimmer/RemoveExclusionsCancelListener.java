package com.ixrino.android.smartdimmer;

import android.content.DialogInterface;

/**
 * The default <em>Cancel</em> button's <tt>OnClickListener</tt>.
 * @see AlertDialog.Builder#setNegativeButton(int, OnClickListener)
 *
 */
class RemoveExclusionsCancelListener implements DialogInterface.OnClickListener {

    final RemoveExclusionsDialogFragment fragment;

    RemoveExclusionsCancelListener(RemoveExclusionsDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Unchecks all previously selected items and cancels the dialog.
     * @see DialogInterface.OnClickListener#onClick(DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((EditExclusionActivity) fragment.getActivity()).uncheckAll();
        // Unchecks first, then cancels. Cancelling also leads to onDismiss, so the action mode
        // ends with nothing selected.
        dialog.cancel();
    }
}
