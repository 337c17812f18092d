/*
 * Runnable that hides the main activity's progress indicator and then starts the initial setup
 * wizard from that activity.
 */
package com.ixrino.android.smartdimmer;

import android.content.Intent;

class SetupWizardLauncher implements Runnable
{
    final MainActivity activity;

    SetupWizardLauncher(final MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.setProgressVisible(false);
        final Intent setup = new Intent(this.activity, InitialSetupWizard.class);
        this.activity.startActivity(setup);
    }
}
