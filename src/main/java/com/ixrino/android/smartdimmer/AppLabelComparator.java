/*
 * Orders adapter rows, each a Map holding an ApplicationInfo under the key appInfo, by app label;
 * compare casts both objects to Map and hands them to compareAppLabels.
 */
package com.ixrino.android.smartdimmer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;
import java.util.Map;

class AppLabelComparator implements Comparator {

    private final PackageManager packageManager;

    final EditExclusionActivity activity;

    AppLabelComparator(EditExclusionActivity activity, PackageManager packageManager) {
        this.activity = activity;
        this.packageManager = packageManager;
    }

    @SuppressWarnings("unchecked")
    public int compareAppLabels(Map item1, Map item2) {
        ApplicationInfo appInfo1 = (ApplicationInfo) item1.get("appInfo");
        ApplicationInfo appInfo2 = (ApplicationInfo) item2.get("appInfo");
        // order by application label
        return appInfo1.loadLabel(packageManager).toString()
                .compareTo(appInfo2.loadLabel(packageManager).toString());
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object item1, Object item2) {
        return compareAppLabels((Map) item1, (Map) item2);
    }
}
