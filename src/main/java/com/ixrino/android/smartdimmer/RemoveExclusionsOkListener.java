package com.ixrino.android.smartdimmer;

import android.content.DialogInterface;

/**
 * The default <em>OK</em> button's <tt>OnClickListener</tt>, effectively removing
 * the items as confirmed by the user.
 * @see AlertDialog.Builder#setPositiveButton(int, OnClickListener)
 *
 */
class RemoveExclusionsOkListener implements DialogInterface.OnClickListener {

    final RemoveExclusionsDialogFragment fragment;

    RemoveExclusionsOkListener(RemoveExclusionsDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Executes the deletion.
     * @see DialogInterface.OnClickListener#onClick(DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((EditExclusionActivity) fragment.getActivity()).removeSelected();
        // Removal runs before dismissal. Dismissing then finishes the action mode, whose destroy
        // callback resets row highlights.
        dialog.dismiss();
    }
}
