/*
 * Finishes the activity given at construction whenever any broadcast arrives; the intent is
 * ignored, so the filter used at registration decides what closes the activity.
 */
package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the associated activity.
 *
 */
public class ActivityFinishReceiver extends BroadcastReceiver
{
    private final Activity activity;

    public ActivityFinishReceiver(final Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        this.activity.finish();
    }
}
