/*
 * On click, starts the LightSensorDiagnosis screen with an explicit Intent, built from and
 * launched through the activity given to the constructor rather than the clicked view's context.
 */
package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class OpenSensorDiagnosisClickListener implements View.OnClickListener {

    private final Activity activity;
    final InitialSetupWizard wizard;

    OpenSensorDiagnosisClickListener(InitialSetupWizard wizard, Activity activity) {
        this.wizard = wizard;
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, LightSensorDiagnosis.class);
        activity.startActivity(intent);
    }
}
