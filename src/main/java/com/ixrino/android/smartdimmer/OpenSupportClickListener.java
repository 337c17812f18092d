/*
 * On click, navigates up from the current screen to its parent activity through NavUtils, casting
 * the clicked view's context to Activity.
 */
package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.view.View;

class OpenSupportClickListener implements View.OnClickListener {

    final LightSensorDiagnosis diagnosis;

    OpenSupportClickListener(LightSensorDiagnosis diagnosis) {
        this.diagnosis = diagnosis;
    }

    @Override
    public void onClick(View v) {
        android.support.v4.app.NavUtils.navigateUpFromSameTask((Activity) v.getContext());
    }
}
