package com.ixrino.android.smartdimmer;

import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * The default <tt>OnClickListener</tt> for the <em>OK</em> button. Adds every
 * checked application as an exclusion.
 * @see AddExclusionDialogFragment#addAppCheckBox(ViewGroup,
 *  ApplicationInfo, boolean)
 *
 */
class AddExclusionOkListener implements DialogInterface.OnClickListener {

    final AddExclusionDialogFragment fragment;

    AddExclusionOkListener(AddExclusionDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Adds the selected exclusions and dismisses the fragment.
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i
                < fragment.selectionGroup.getChildCount(); i++) {
            CheckBox selectBox = (CheckBox) fragment.selectionGroup
                    .getChildAt(i);
            // Only boxes still checked are added. Each filter run rebuilds the group, so only the
            // current result list can be added.
            if (selectBox.isChecked()) {
                // Package name stored by addAppCheckBox under tag key -2. Every child of
                // selectionGroup must be such a CheckBox, or the cast fails.
                String key = (String) selectBox.getTag(-2);
                ((EditExclusionActivity) fragment.getActivity()).addExclusion(key);
            }
        }
        fragment.dismiss();
    }
}
