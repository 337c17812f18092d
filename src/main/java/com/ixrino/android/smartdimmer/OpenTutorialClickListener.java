/*
 * On click, opens TutorialActivity, taking the starting Activity from the clicked view's context,
 * which must therefore be an Activity or the cast fails.
 */
package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class OpenTutorialClickListener implements View.OnClickListener {

    final LightSensorDiagnosis diagnosis;

    OpenTutorialClickListener(LightSensorDiagnosis diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void onClick(View v) {
        Activity activity = (Activity) v.getContext();
        activity.startActivity(new Intent(activity, TutorialActivity.class));
    }
}
