package com.ixrino.android.smartdimmer;

import android.content.DialogInterface;

/**
 * The default <em>Cancel</em> button's <tt>OnClickListener</tt>.
 * @see AlertDialog.Builder#setNegativeButton(int, OnClickListener)
 *
 */
class AddExclusionCancelListener implements DialogInterface.OnClickListener {

    /**
     * Cancel adds nothing. Ticked boxes are discarded with the dialog, and onStop then stops any
     * loading or pending filter.
     */
    final AddExclusionDialogFragment fragment;

    AddExclusionCancelListener(AddExclusionDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Dismisses the fragment.
     * @see DialogFragment#dismiss()
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismiss();
    }
}
