/*
 * Hosts the settings screen as a fragment filling the content view, and holds the boot receiver
 * that starts DimmerService once the device has finished booting.
 */
package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows SettingsFragment.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after a restart the fragment manager restores the fragment
        // itself, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * Starts the dimmer when the device has booted. SettingsFragment enables or disables this
     * component with pref_start_on_boot.
     */
    public static class BootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked because the receiver can also be invoked with any other intent
            // sent to it directly.
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                context.startService(new Intent(context, DimmerService.class));
            }
        }
    }
}
