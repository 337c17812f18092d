/*
 * Turns a touch on a view into a click only when the finger lifts with no move or cancel in
 * between, and restarts the activity's idle timer on each touch-down.
 */
package com.ixrino.android.smartdimmer;

import android.view.MotionEvent;
import android.view.View;

class AdjustmentTouchListener implements View.OnTouchListener
{
    final AdjustmentActivity activity;

    AdjustmentTouchListener(final AdjustmentActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Set on touch-down and cleared by move, cancel or a completed click, so a press that moves
     * never ends in performClick.
     */
    private boolean pressed;

    @Override
    public boolean onTouch(final View v, final MotionEvent event)
    {
        // a press only turns into a click if it is released without moving
        switch (android.support.v4.view.MotionEventCompat.getActionMasked(event))
        {
        case MotionEvent.ACTION_DOWN:
            this.pressed = true;
            this.activity.idleTimer.reset();
            break;
        case MotionEvent.ACTION_UP:
            if (this.pressed)
            {
                this.pressed = false;
                v.performClick();
                return true; // consume touch event
            }
            break;

        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_CANCEL:
            this.pressed = false;
            break;
        }

        return false;
    }
}
