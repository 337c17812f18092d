package com.ixrino.android.smartdimmer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ActionMode;

/**
 * Implements a <tt>DialogFragment</tt> for user confirmation of exclusion removal.
 * @see DialogFragment#show(android.app.FragmentManager, String)
 * @see AlertDialog.Builder#setPositiveButton(int, android.content.DialogInterface.OnClickListener)
 * @see AlertDialog.Builder#setNegativeButton(int, android.content.DialogInterface.OnClickListener)
 *
 */
public class RemoveExclusionsDialogFragment extends DialogFragment {

    /**
     * A reference to the <em>Contextual Action Bar</em>.
     */
    private ActionMode actionMode;

    /**
     * Prepares an instance of the dialog.
     * @param actionMode the current <em>Action Mode</em>
     * @see ActionMode#finish()
     */
    public static RemoveExclusionsDialogFragment newInstance(ActionMode actionMode) {
        RemoveExclusionsDialogFragment dialog = new RemoveExclusionsDialogFragment();
        // Kept in a field. A fragment created any other way has a null mode, which onDismiss
        // checks.
        dialog.actionMode = actionMode;
        return dialog;
    }

    /*
     * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_remove_exclusions)
            .setPositiveButton(android.R.string.ok, new RemoveExclusionsOkListener(this))
            .setNegativeButton(android.R.string.cancel,
                               new RemoveExclusionsCancelListener(this));
        AlertDialog dialog = builder.create();
        // An outside touch cancels without running either button. onDismiss still runs, so the
        // action mode still finishes.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /* (non-Javadoc)
     * @see android.app.DialogFragment#onDismiss(android.content.DialogInterface)
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for OK, Cancel and outside touches alike, so the contextual bar always closes once
        // the dialog goes away.
        if (actionMode != null) {
            // dismiss the Contextual Action Bar
            actionMode.finish();
        }
    }
}
