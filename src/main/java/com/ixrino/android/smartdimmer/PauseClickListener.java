/*
 * On click from the tool page, calls the activity's pause and closes the activity only when pause
 * returns true.
 */
package com.ixrino.android.smartdimmer;

import android.view.View;

class PauseClickListener implements View.OnClickListener {
    final ToolFragment fragment;

    PauseClickListener(ToolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.activity.pause()) {
            this.fragment.activity.finish();
        }
    }
}
