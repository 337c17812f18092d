package com.ixrino.android.smartdimmer;

import android.content.DialogInterface;

import com.ixrino.android.smartdimmer.core.ExclusionStore;
import com.ixrino.android.smartdimmer.core.ExclusionUtils;

/**
 * Resets exclusions to the defaults. The store is cleared, refilled, saved, and only then used to
 * rebuild the list. The cached availableApps are emptied too.
 */
class ExclusionSaveClickListener implements DialogInterface.OnClickListener {

    final EditExclusionActivity activity;

    ExclusionSaveClickListener(EditExclusionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        ExclusionStore store = activity.loadExclusionStore();
        store.clear();
        store.addAll(ExclusionUtils
                .getDefaultExclusions(activity.getApplicationContext()));
        store.save();
        activity.applyAdapter(store.getExclusions());
        activity.availableApps.clear();
        dialog.dismiss();
    }
}
