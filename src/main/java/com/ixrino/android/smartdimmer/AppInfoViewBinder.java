/*
 * Binds an ApplicationInfo to a list row for SimpleAdapter: only the textAppName view is filled,
 * with the app label and the icon from AddExclusionDialogFragment.getAppIcon placed at its left.
 */
package com.ixrino.android.smartdimmer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

class AppInfoViewBinder implements SimpleAdapter.ViewBinder {

    private final PackageManager packageManager;

    final EditExclusionActivity activity;

    AppInfoViewBinder(EditExclusionActivity activity,
            PackageManager packageManager) {
        this.activity = activity;
        this.packageManager = packageManager;
    }

    @Override
    public boolean setViewValue(View view, Object value, String textRepresentation) {
        // Stays false for any other view id, so SimpleAdapter applies its own default binding to
        // that view.
        boolean result = false;
        ApplicationInfo appInfo = (ApplicationInfo) value;
        if (R.id.textAppName == view.getId()) {
            TextView appLabel = (TextView) view;
            appLabel.setText(appInfo.loadLabel(packageManager));
            appLabel.setCompoundDrawables(
                    AddExclusionDialogFragment.getAppIcon(view.getContext(), appInfo), null, null, null);
            result = true;
        }
        return result;
    }
}
