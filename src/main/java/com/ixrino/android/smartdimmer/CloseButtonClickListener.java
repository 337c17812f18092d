/*
 * Closes the activity held by the owning runnable each time the view this listener is attached to
 * is clicked.
 */
package com.ixrino.android.smartdimmer;

import android.view.View;

class CloseButtonClickListener implements View.OnClickListener
{
    final CloseButtonTouchAreaRunnable owner;

    CloseButtonClickListener(final CloseButtonTouchAreaRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v)
    {
        this.owner.activity.finish();
    }
}
